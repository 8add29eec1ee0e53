package com.bytedance.ttgame.ender;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.ttgame.ender.model.UniversalCallModel;
import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.ender.utils.ReflectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A universal call names a class and method; numbers reach a long parameter as longs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniversalCallTest {

    public static String describe(String name, long size, boolean flag) {
        return name + ":" + size + ":" + flag;
    }

    @Test
    public void staticCallGetsItsParametersByDeclaredType() {
        UniversalCallModel model = UniversalCallModel.parseCallJson("{\"ClassName\":\"" + UniversalCallTest.class.getName()
                + "\",\"MethodName\":\"describe\",\"IsStatic\":true,\"Params\":[\"clip\",42,true]}");
        assertEquals("clip:42:true", ReflectUtils.invokeStaticMethod(model));
    }

    @Test
    public void textEndingInABackslashIsKeptAsItIs() {
        assertEquals("dir\\", EnderLogUtils.convertUnicode("dir\\"));
        assertEquals("A \\u00", EnderLogUtils.convertUnicode("\\u0041 \\u00"));
    }
}
