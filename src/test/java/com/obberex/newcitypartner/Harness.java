package com.obberex.newcitypartner;

import android.os.Looper;

import com.obberex.newcitypartner.bean.BaseResponseBean;
import com.obberex.newcitypartner.bean.CompanyInfoBean;
import com.obberex.newcitypartner.rxhttp.RxHttpHelper;
import com.obberex.newcitypartner.rxhttp.api.ApiService;
import com.obberex.newcitypartner.stub.BackendStub;
import com.obberex.newcitypartner.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the backend stand-in, the setting pointed at it, a signed-in partner, waiting. */
public final class Harness {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    private Harness() {
    }

    /** Starts the backend stand-in (or reseeds it) and points the app's URL settings at it. */
    public static String pointAppAtStub() {
        String base = BackendStub.start().baseUrl();
        AppConstant.BASE_URL = base + "/city/";
        AppConstant.HOME_LINE_URL = base + "/Api4Malls/QuotationTrend";
        AppConstant.UPLOAD_IMG_URL = base + "/uploadFileByParamFileForPHP";
        AppConstant.UPLOAD_PIC_HOST = base;
        return base;
    }

    /** Signs the seed partner in through the app's own API and stores what LoginActivity stores. */
    public static String signIn(int companyIndex) {
        pointAppAtStub();
        ApiService api = RxHttpHelper.getApiService(RuntimeEnvironment.getApplication());
        String token = api.login(PHONE, PASSWORD).blockingFirst().getData();
        BaseResponseBean<List<CompanyInfoBean>> companies = api.getCompanyInfo(token).blockingFirst();
        SharedPreferencesUtil.setPreferStr("auth_token", token);
        SharedPreferencesUtil.setObj("company_list", companies.getData());
        SharedPreferencesUtil.setPreferInt("company_id", companies.getData().get(companyIndex).getId());
        return token;
    }

    /** Runs the main looper until the condition holds (network replies come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
