/*
 * Displays an explanation text in a WebView. onCreate colors the screen for night or day mode and
 * reads the raw resource id and title from the intent extras. It also reads the text size from
 * preferences, then starts ExplainRenderTask on a new thread. handler is an ExplainShowHandler
 * bound to this activity and exists from construction. readRawResource loads a raw resource as
 * text.
 */
package com.dormerel.highteach.practice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ExplainShowActivity extends BaseActivity {
    boolean darkMode;
    int textSize;
    int rawResId;
    WebView webView;
    Handler handler = new ExplainShowHandler(this);
    String html;

    /**
     * Reads the resource as UTF-8, line by line, trimming each line. A non-empty line gets one
     * trailing newline and a blank line gets two. For example, lines a, blank, b give a, three
     * newlines, b, newline.
     */
    String readRawResource(int resId) {
        InputStream inputStream = null;
        StringBuffer stringBuffer = new StringBuffer();
        InputStreamReader inputStreamReader = null;
        try {
            inputStream = getResources().openRawResource(resId);
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        // If readLine throws, reading stops and the text gathered so far is still returned after
        // closing.
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                String trimmed = line.trim();
                if (trimmed.length() > 0) {
                    stringBuffer.append(trimmed);
                } else {
                    stringBuffer.append("\n");
                }
                stringBuffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bufferedReader.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain_webview);
        webView = (WebView) findViewById(R.id.explain_webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        darkMode = AppUtils.isNightMode(context);
        View layout = findViewById(R.id.explain_layout);
        if (darkMode) {
            layout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
        }
        // Extras are read without a null check, so the starter must supply wordRawId and unitName,
        // as ExplainUnitActivity.openExplain does.
        rawResId = getIntent().getExtras().getInt("wordRawId");
        String title = getIntent().getExtras().getString("unitName");
        setupTopBar(title);
        prefs.getInt("textfont01", 0);
        // Defaults to 17 when textsize04 was never saved.
        textSize = prefs.getInt("textsize04", 17);
        // Rendering runs off the main thread, after every field it may read has been set above.
        new Thread(new ExplainRenderTask(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
