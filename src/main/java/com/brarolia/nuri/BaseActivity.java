/*
 * Serves as the base for screens that use the shared header layout. A subclass calls setPageTitle
 * after setContentView to fill the title and look up the header buttons, and header clicks go to
 * onNavClick. handleNavClick closes the screen or shares the app, and returns false for any other
 * view so callers can deal with the rest. A single "종료" menu item also finishes the screen.
 */
package com.brarolia.nuri;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseActivity extends Activity {
    /** 앱 슬러그 */
    protected String appSlug = "";
    protected String groupCode = "";
    protected String categoryName = "";
    
    // 헤더
    protected ImageView closeButton;
    protected ImageView homeButton;
    protected ImageView shareButton;
    protected TextView titleText;
    protected ImageView walkieButton;
    
    String eventName = "";
    String eventDate = "";
    String eventPlace = "";
    String eventNote = "";
    
    /** 앱 다운로드주소 */
    protected String downloadUrl = "";

    protected String subTitle = "";

    /**
     * 폰번호 리턴
     * 
     * @return 폰번호
     */
    public final String getPhoneNumber() {
        TelephonyManager tMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // May return null or an empty string when no line number is stored; the value is passed on
        // unchanged.
        return tMgr.getLine1Number();
    }

    /**
     * 제목 설정, 헤더 버튼 가져오기
     * 
     * @param titleString
     *            제목 문자열
     */
    public final void setPageTitle(String titleString) {
        // 제목 설정
        titleText = (TextView) findViewById(R.id.pageTitle);
        // Must run after setContentView with a layout containing pageTitle; otherwise findViewById
        // returns null and setText throws.
        titleText.setText(titleString);
        // 헤더 설정
        closeButton = (ImageView) findViewById(R.id.btn_close);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        homeButton = (ImageView) findViewById(R.id.btn_home);
        // The header buttons are only looked up here; no listeners are set on them.
        walkieButton = (ImageView) findViewById(R.id.inc_walkie);
    }

    /** 버튼 이벤트 처리하기 */
    public final boolean handleNavClick(View v) {
        boolean handled = true;
        // btn_close finishes the screen, btn_share opens a chooser with a share text, and any
        // other id leaves handled false.
        if (v.getId() == R.id.btn_close) {
            finish();
        } else if (v.getId() == R.id.btn_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // downloadUrl and appSlug both start empty here, which leaves blank parts in the
            // message unless they are assigned first.
            String shareText = getString(R.string.app_name) + " 어플을 만나 보세요.!!! \n어플다운로드  " + downloadUrl + "\n인터넷 바로가기 http://app.example/" + appSlug + ".app";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name) + " 공유"));
        } else {
            handled = false;
        }
        return handled;
    }

    /** 헤더 버튼 클릭 (header layout 의 onClick) */
    public void onNavClick(View v) {
        // The result is ignored, so unhandled ids do nothing here; code needing more ids can call
        // handleNavClick and act on false.
        handleNavClick(v);
    }

    /** 메뉴버튼 추가 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the one onOptionsItemSelected handles.
        menu.add(0, 2, 0, "종료");
        return super.onCreateOptionsMenu(menu);
    }

    /** 메뉴 버튼 이벤트 처리 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case 2:
            finish();
            break;

        default:
            handled = false;
            break;
        }
        // Items other than id 2 fall through to the superclass.
        return handled || super.onOptionsItemSelected(item);
    }
}
