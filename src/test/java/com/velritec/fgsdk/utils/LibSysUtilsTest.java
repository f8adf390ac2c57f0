package com.velritec.fgsdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LibSysUtilsTest {

    @Test
    public void formatStringFillsOnlyThePlaceholdersOfAUrl() {
        assertEquals("http://h/a%20b/index.html?from=%2F&api_token=t%s1",
                LibSysUtils.FormatString("http://h/a%20b/index.html?from=%2F&api_token=%s", "t%s1"));
        assertEquals("u=1&p=2&q=%s", LibSysUtils.FormatString("u=%s&p=%s&q=%s", "1", "2"));
    }
}
