/*
 * Dialog button listener that answers a page's pending JavaScript dialog by confirming the
 * JsResult given at construction.
 */
package com.brarolia.nuri;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 확인 버튼을 클릭했을 때 이 리스너가 호출된다.
 */
final class JsConfirmListener implements DialogInterface.OnClickListener {
    final WebChromeHandler chromeHandler;
    private final JsResult result;

    JsConfirmListener(final WebChromeHandler chromeHandler, final JsResult result) {
        this.chromeHandler = chromeHandler;
        this.result = result;
    }

    /**
     * 확인 버튼을 처리할 콜백 함수
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Confirming lets the page script waiting on the alert continue.
        this.result.confirm();
    }
}
