/*
 * Drives the registration and password-reset screens in Robolectric against the shared test
 * backend, typing into fields and clicking buttons as a user would. Each test uses its own random
 * phone number, reads the SMS code the backend issued for it, and judges the result by the
 * screen's latest toast and by logging in at the backend directly.
 */
package com.velvilia.IHome;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestCase {

    @Test
    public void registerWithSmsCode() throws Exception {
        RegistActivity a = Robolectric.setupActivity(RegistActivity.class);
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_get_code);
        // The screen stores the id of the code request in msgId, so once it is non-empty the
        // backend has issued a code that smsCode can return.
        waitFor(() -> !"".equals(field(a, "msgId")));
        type(a, R.id.et_code, backend.smsCode(phone));
        type(a, R.id.et_password, "secret1");
        click(a, R.id.btn_regist);
        waitForToast("用户注册成功, 请登录");
        assertTrue(a.isFinishing());
        // A reply code of 0 means the backend accepts the password, so the account really exists.
        assertEquals(0, login(phone, "secret1"));
    }

    @Test
    public void registerAgreementLinkOpensPolicy() {
        RegistActivity a = Robolectric.setupActivity(RegistActivity.class);
        click(a, R.id.tv_read);
        assertEquals(YszcActivity.class.getName(), nextStarted());
    }

    @Test
    public void registerRefusesMalformedPhone() throws Exception {
        RegistActivity a = Robolectric.setupActivity(RegistActivity.class);
        // Ten digits where the test numbers have eleven, so both the code request and the register
        // button refuse it, each with its own toast.
        type(a, R.id.et_phone, "2380000000");
        click(a, R.id.btn_get_code);
        waitForToast("手机号码格式错误!");
        click(a, R.id.btn_regist);
        waitForToast("请输入正确的手机号码");
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        backend.addUser(phone, "oldpass1");
        FindPswdActivity a = Robolectric.setupActivity(FindPswdActivity.class);
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_get_code);
        waitFor(() -> !"".equals(field(a, "msgId")));
        type(a, R.id.et_code, backend.smsCode(phone));
        type(a, R.id.et_password, "newpass1");
        click(a, R.id.btn_regist);
        waitForToast("密码重置成功, 请用新密码重新登陆");
        // The old password must now fail and the new one succeed, so the reset reached the backend
        // and not only the toast.
        assertNotEquals(0, login(phone, "oldpass1"));
        assertEquals(0, login(phone, "newpass1"));
    }

    @Test
    public void resetRefusesEmptyCode() throws Exception {
        FindPswdActivity a = Robolectric.setupActivity(FindPswdActivity.class);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, "newpass1");
        click(a, R.id.btn_regist);
        // No code was requested or typed, so the screen stops at its empty-code check.
        waitForToast("验证码不能为空");
    }
}
