/*
 * Shows a horizontally scrolling strip of photo thumbnails led by a camera button, and keeps the
 * matching file paths in FilePath. Tapping the button runs the injected camera, whose callback
 * appends the returned path and a thumbnail; setValue rebuilds the strip from a
 * semicolon-separated path list, loading local files directly and fetching others from
 * Task.GetDataUrl plus the path. Each thumbnail's tag is its index in FilePath, which the tap
 * (enlarge) and long-press (delete) handlers read, so strip order and list order must stay
 * aligned. getValue joins the list back with semicolons and Save stores it with type "photo".
 */
package com.albenex.Analytical.Control;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.ICameraRun;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.core.ImageLoader.ImageLoader;
import com.albenex.core.MessageWindow;
import com.albenex.core.Task;
import com.albenex.pmcloud.R;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * 控件拍照解析类 <br/>
 * title：拍摄的照片保存的是手机中的路径可以使用\;\来分隔<br/>
 */
public class YootPhoto extends BaseControl {
	/**
	 * The camera button; create adds it to imageLayout before any thumbnail, so it sits at child
	 * 0, which the clearing loop in setValue depends on.
	 */
	ImageView image = null;
	LinearLayout imageLayout;
	private ArrayList<String> FilePath;
	private ICameraRun cameraRun;
	ImageLoader imageLoader=null;
	LinearLayout.LayoutParams ImgLayoutParam;

	public YootPhoto(IAnalyzer analyzer, Node node, ICameraRun cameraRun) {
		this.parser = node;
		this.cameraRun = cameraRun;
		this.analyzer = analyzer;
		imageLayout = new LinearLayout(this.analyzer.getContext());
		// One 120 by 100 pixel LayoutParams with a 10 pixel left margin is shared by the camera
		// button and every thumbnail.
		ImgLayoutParam = new LinearLayout.LayoutParams(120, 100);
		ImgLayoutParam.setMargins(10, 0, 0, 0);
		FilePath = new ArrayList<String>();
		imageLoader=new ImageLoader(analyzer.getContext());
		super.init();
	}

	@Override
	public void exec(YootSelfCall call, IFuncCallback callBack) {

	}

	@Override
	public void addEvent(YootEvent event) {

	}

	@Override
	public View create() {
		HorizontalScrollView hsView = new HorizontalScrollView(
				this.analyzer.getContext());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		hsView.setLayoutParams(param);

		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		imageLayout.setLayoutParams(param1);
		hsView.addView(imageLayout);
		imageLayout.setOrientation(LinearLayout.HORIZONTAL);

		image = new ImageView(this.analyzer.getContext());
		imageLayout.addView(image);
		image.setImageResource(R.drawable.photo_icon);
		image.setLayoutParams(ImgLayoutParam);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A non-empty "count" attribute caps the number of photos: with 3 allowed and 3
				// paths held, the tap shows a tip instead of opening the camera; without the
				// attribute there is no cap.
				if (Attributes.get("count") != null
						&& !Attributes.get("count").equals("")) {
					int count = Integer.parseInt(Attributes.get("count"));
					if (FilePath.size() >= count) {
						MessageWindow.ShowTip(analyzer.getContext(),"照片已达到最大数量,如果要删除照片,请长按照片删除");
						return;
					}
				}
				cameraRun.Run(new ICameraRun.ICameraCallback() {
					@Override
					public void Callback(Bitmap bmImg, String path) {
						// The path is appended before the thumbnail is added, so the tag equals
						// its new index: with the button and two thumbnails present the child
						// count is 3, the tag is 2, and the path just added sits at FilePath index
						// 2.
						FilePath.add(path);
						addPhoto(bmImg, imageLayout.getChildCount() - 1);
					}
				});
			}
		});

		String title = this.Attributes.get("title");
		LinearLayout layout = new LinearLayout(this.analyzer.getContext());
		this.initControl(layout);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setPadding(0, 5, 0, 5);
		layout.setLayoutParams(param2);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		if (title != null && !title.equals("")) {
			YootTitle yootTitle = new YootTitle(this.analyzer, null);
			layout.addView(yootTitle.create(title));
		}
		String value = this.Attributes.get("value");
		// setValue runs after the button is in imageLayout, so its loop that keeps child 0 leaves
		// the button in place.
		setValue(value);
		layout.addView(hsView);
		return layout;
	}

	@Override
	public void Save() {
		this.analyzer.saveValue(this.getName(), this.getValue(), "photo");
	}

	@Override
	public String getValue() {
		String value = "";
		// Paths are joined with ";" only between items: ["a","b"] gives "a" on the first pass and
		// "a;b" on the second, and an empty list gives "".
		for (String _path : this.FilePath) {
			value = value.equals("") ? value : value + ";";
			value += _path;
		}
		return value;
	}

	/**
	 * 值格式为手机中的路径或者远程的路径,多个图片请用\;\分隔
	 */
	@Override
	public void setValue(String value) {
		// 保留第一个子视图(拍照按钮),移除其余图片
		for (int i = imageLayout.getChildCount() - 1; i > 0; i--) {
			imageLayout.removeViewAt(i);
		}
		System.gc();
		// FilePath is refilled in the same order the views are added, so index i of the split
		// value is both the list position and the tag i.
		this.FilePath.clear();
		if (value != null && !value.equals("")) {
			String[] items = value.split(";");
			for (int i = 0; i < items.length; i++) {
				File fd = new File(items[i]);
				// Paths that exist as local files are decoded through ImageLoader; any other entry
				// is still kept in FilePath, and its ImageView is added at once while ImageLoader
				// fills it from the data URL.
				if (fd.exists()) {
					this.FilePath.add(items[i]);
					this.addPhoto(this.imageLoader.LoadImage(fd), i);
				} else {
					this.FilePath.add(items[i]);
					ImageView imageView= new ImageView(this.analyzer.getContext());
					this.ImageHandler(imageView, i);
					//下载图片
					this.imageLoader.DisplayImage( Task.GetDataUrl+ items[i], imageView);
				}
			}
		}
	}

	private void addPhoto(Bitmap bmImg, int tag) {
		ImageView imageView = new ImageView(this.analyzer.getContext());
		imageView.setImageBitmap(bmImg);
		this.ImageHandler(imageView, tag);
	}
	
	/**
	 * Shared by both thumbnail routes: applies the common size, stores the FilePath index as the
	 * tag, appends the view after the existing children and wires the delete and enlarge handlers.
	 */
	private void ImageHandler(ImageView imageView,int tag){
		imageView.setLayoutParams(ImgLayoutParam);
		imageView.setTag(tag);
		imageLayout.addView(imageView);
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MessageWindow.Confirm(analyzer.getContext(),
						"确定要删除这张图片吗",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String tag = v.getTag() == null ? ""
										: v.getTag().toString();
								int index = Integer.parseInt(tag);
								// After the path is removed, setValue(getValue()) rebuilds every
								// thumbnail so later ones get renumbered tags: deleting index 0 of
								// ["a","b"] leaves ["b"], whose view now carries tag 0 instead of
								// 1.
								FilePath.remove(index);
								setValue(getValue());
								MessageWindow.ShowTip(analyzer.getContext(),"删除成功");
							}
						});
				return true;
			}
		});
		//显示大图
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = v.getTag() == null ? "" : v.getTag().toString();
				int index = Integer.parseInt(tag);
				// The stored path, local or remote form, is passed to ImageLoader.ShowMaxView for
				// the enlarged view.
				ImageLoader.ShowMaxView(FilePath.get(index), analyzer.getContext());
			}
		});
	}
}
