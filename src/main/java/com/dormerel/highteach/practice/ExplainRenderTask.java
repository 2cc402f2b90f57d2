/*
 * Assembles the explanation page: reads the raw content resource and a day or night template,
 * scales their pixel font sizes to the saved text size, swaps one content color, and embeds the
 * content at the template's content_value marker.
 */
package com.dormerel.highteach.practice;

import com.dormerel.highteach.R;

final class ExplainRenderTask implements Runnable {
    final ExplainShowActivity activity;

    ExplainRenderTask(ExplainShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the page HTML into activity.html, then posts what 0 to the handler.
     */
    public final void run() {
        activity.textSize = activity.prefs.getInt("textsize04", 17);
        activity.html = activity.readRawResource(activity.rawResId);
        String template = activity.darkMode ? activity.readRawResource(R.raw.template_night) : activity.readRawResource(R.raw.template_day);
        // The template is scaled before the content goes in, so the content's own 12px and 13px
        // stay unchanged; at the default 17 the template gets 17px and 18px.
        template = template.replace("12px", activity.textSize + "px").replace("13px", (activity.textSize + 1) + "px");
        // 16px becomes textSize+3, 20px at the default, and this runs before embedding so the
        // template's own 16px stays unchanged.
        activity.html = activity.html.replace("16px", (activity.textSize + 3) + "px");
        activity.html = activity.html.replaceAll("#337FE5", "#5091d2");
        activity.html = template.replace("content_value", activity.html);
        activity.handler.obtainMessage(0).sendToTarget();
    }
}
