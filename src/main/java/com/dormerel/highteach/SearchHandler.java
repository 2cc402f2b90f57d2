/*
 * Dispatches search work on the handler's thread: moves the index-build progress bar, shows
 * results or a no-match tip from SearchLoadTask's what 9 message, reruns the search after a filter
 * is picked, and resets the screen when SearchIndexTask posts what 100.
 */
package com.dormerel.highteach;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.model.UnitProgress;

import java.util.ArrayList;

final class SearchHandler extends Handler {
    final GroupSearchActivity activity;

    SearchHandler(GroupSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // index build progress
            case Constant.MSG_CHANGE_PROGRESS: {
                // The progress value may come as any object; it is parsed from its string form,
                // and a null payload is ignored.
                if (msg.obj != null) {
                    activity.buildProgressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                }
                break;
            }
            // search results loaded
            case 9: {
                // A null payload sets searchResults to null, which SearchResultAdapter counts as
                // zero rows.
                if (msg.obj != null) {
                    activity.searchResults = (ArrayList<UnitProgress>) msg.obj;
                } else {
                    activity.searchResults = null;
                }

                // Non-empty results show the list, hide the tip and scroll back to the first row.
                if (activity.searchResults != null && activity.searchResults.size() != 0) {
                    activity.searchListView.setVisibility(View.VISIBLE);
                    activity.searchTip.setVisibility(View.GONE);
                    activity.searchResultAdapter.notifyDataSetChanged();
                    activity.searchListView.smoothScrollToPosition(0);
                    activity.dismissLoading();
                    break;
                } else {
                    activity.searchTip.setVisibility(View.VISIBLE);
                    // A term of -1 means no filter; the unit shows 1-based, so filterunit 2 reads
                    // as the term's module title plus Unit3.
                    int term = activity.prefs.getInt("filterterm", -1);
                    int unit = activity.prefs.getInt("filterunit", -1);
                    if (term != -1) {
                        activity.searchTip.setText("抱歉，没有搜索到该单词在（"
                                + GroupSearchActivity.getModuleTitle(term) + " Unit" + (unit + 1) + "）中的相关信息。（可以尝试切换筛选条件）");
                    } else {
                        activity.searchTip.setText("抱歉，没有搜索到该单词在课文中的相关信息。");
                    }

                    activity.dismissLoading();
                }

                break;
            }
            // filter chosen, search again
            case Constant.MSG_FILTER_CHOOSE: {
                // Closes the drawer, then reruns the search.
                activity.drawer.animateClose();
                activity.startSearch();
                break;
            }
            // index build finished
            case 100: {
                // Posted by SearchIndexTask after every sentence is written.
                activity.resetSearch();
                activity.showToast("操作完成");
                break;
            }
            default:
                break;
        }
    }
}
