package com.albenex.Analytical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.albenex.AppTestBase;
import com.albenex.pmcloud.ContentActivity;

import org.junit.Test;

public class FormTest extends AppTestBase {

    @Test
    public void buildsTheFirstPageWithEveryControl() {
        ContentActivity page = openForm("Visit");
        assertEquals("客户拜访", page.getTitle().toString());
        YootAnalyzer analyzer = YootAnalyzer.instance();
        for (String name : new String[]{"customer", "amount", "visitDate", "visitTime", "region", "satisfied", "goods", "source", "position", "photos", "code", "btnSave"}) {
            assertNotNull(name, analyzer.getControlList().get(name));
        }
        waitFor(() -> analyzer.getMemory().containsKey("today"));
    }
}
