/*
 * Declares search-keyword storage: a presence check, an insert, a delete-all and a full list.
 */
package com.app.bfb.data;

import java.util.List;

public interface IDBHelper {

    /***************************查询界面搜索记录****************************/
    boolean hasSeekRecord(String keyword);
    void insertSeekRecord(String keyword);
    void deleteAllSeekRecord();
    List<String> getSeekRecordList();


}
