/*
 * Static helpers for history lists: splitting rows into a today group and an earlier group for
 * display, joining selected mids for deletion, and pruning selected items.
 */
package com.quasavex.history.util;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.tools.time.DurationFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryUtils {

    //按照日期切分历史数据
    public static List<Object> splitByDate(String labelToday, String labelEarlier, List<HistoryModel> items) {
        //先对参数列表进行切分
        List<Object> dataList = new ArrayList<>();
        //当天数据
        List<HistoryModel> theseItems = new ArrayList<>();
        //早先数据
        List<HistoryModel> earlierItems = new ArrayList<>();
        // Returns a flat list in which a label string precedes its rows, today first. A group with
        // no rows gets no label, and a null list gives an empty result. Example: rows a at 9:00
        // today and b yesterday give [labelToday, a, labelEarlier, b].
        if (items != null) {
            //日期起点（0:00:00:0)
            long start = DurationFormatter.getTodayStart();
            for (HistoryModel history : items) {
                //依据观看历史时间切分数据
                if (history.getUpdateTime().getTime() >= start) {
                    theseItems.add(history);
                } else {
                    earlierItems.add(history);
                }
            }
        }
        //当次观看的放入表头
        if (!theseItems.isEmpty()) {
            dataList.add(labelToday);
            dataList.addAll(theseItems);
        }
        //往期观看的放入表头
        if (!earlierItems.isEmpty()) {
            dataList.add(labelEarlier);
            dataList.addAll(earlierItems);
        }
        return dataList;
    }

    //获得要删除的媒资Id串
    public static String joinIds(List<HistoryModel> checkedProgramItems) {

        String retValue = "";
        StringBuilder builder = new StringBuilder();

        boolean isFirst = true;
        // Unselected items are skipped. Selecting mids 4 and 9 from 4, 6, 9 gives "4,9", and no
        // selection gives an empty string.
        for (HistoryModel history : checkedProgramItems) {
            if (history.isSelected()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append(",");
                }
                builder.append(history.getMid());
            }
        }

        retValue = builder.toString();

        return retValue;
    }

    //移除选中的记录，其余记录取消选中
    public static void removeSelected(List<HistoryModel> items) {
        // Removal goes through the iterator so that the list can shrink while it is walked.
        for (Iterator<HistoryModel> it = items.iterator(); it.hasNext(); ) {
            HistoryModel model = it.next();
            if (model instanceof HistoryModel) {
                if (model.isSelected()) {
                    it.remove();
                } else {
                    model.setSelected(false);
                }
            }
        }
    }
}
