package com.obberex.newcitypartner;

import com.obberex.newcitypartner.stub.BackendStub;

/** Starts the backend stand-in once and points the app's URL settings at it. */
public final class Harness {
    private static BackendStub stub;

    private Harness() {
    }

    public static String pointAppAtStub() {
        if (stub == null) {
            stub = BackendStub.start();
        }
        String base = stub.baseUrl();
        AppConstant.BASE_URL = base + "/city/";
        AppConstant.HOME_LINE_URL = base + "/Api4Malls/QuotationTrend";
        AppConstant.UPLOAD_IMG_URL = base + "/uploadFileByParamFileForPHP";
        AppConstant.UPLOAD_PIC_HOST = base;
        return base;
    }
}
