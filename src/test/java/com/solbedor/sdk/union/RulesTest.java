/*
 * Unit tests pinning two fixed rules: the md5 output format and the mobile-number pattern.
 */
package com.solbedor.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbedor.sdk.union.util.FuncUtils;
import com.yuedong.sdkpubliclib.utils.Cryptography;

import org.junit.Test;

public class RulesTest {
    @Test
    public void md5IsLowercaseHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Cryptography.md5("abc"));
        // The non-ASCII case checks that hashing uses UTF-8 bytes rather than the platform
        // charset.
        assertEquals("402d19e50fff44c827a4f3b608bd5812", Cryptography.md5("登录"));
    }

    @Test
    public void phoneMustBeMainlandMobile() {
        assertTrue(FuncUtils.isPhoneLegal("13800138000"));
        // Rejected for its second digit 2; the next two are rejected for having 10 and 12 digits.
        assertFalse(FuncUtils.isPhoneLegal("12800138000"));
        assertFalse(FuncUtils.isPhoneLegal("1380013800"));
        assertFalse(FuncUtils.isPhoneLegal("138001380001"));
    }
}
