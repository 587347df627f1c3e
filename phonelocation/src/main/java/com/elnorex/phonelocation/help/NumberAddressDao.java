/*
 * Looks up carrier, province, city and area code for a mobile number in a bundled SQLite file. The
 * number's 7-digit prefix selects a row in phones, and that row's region column then selects a row
 * in regions.
 */
package com.elnorex.phonelocation.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.NumberAddressBean;

import java.io.File;

public class NumberAddressDao {

    /**
     * Reads phone.db under the app's files directory (copied there by AssetsDBHelp); packName is
     * no longer used for the path. The returned bean is never
     * null, and its fields stay unset when no row matches.
     */
    public static NumberAddressBean getLocation(String phonenumber,String packName){
        NumberAddressBean numberAddressBean=new NumberAddressBean();
        // Opened read-only on each call and closed before return; openDatabase throws if phone.db
        // is not yet in the files directory.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(MyApplication.appContext.getFilesDir(), "phone.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Only 11-digit numbers starting with 1 whose second digit is 3, 4, 5, 7 or 8 are looked
        // up, and a null number throws here; for example, "13812345678" queries the prefix
        // "1381234".
        if(phonenumber.matches("^1[34578]\\d{9}$")){
            Cursor cursor=db.rawQuery("select * from phones where number=?",new String[]{phonenumber.substring(0,7)});
            if(cursor.moveToNext()) {
                // Columns are read by position (column 2 of phones is the carrier code, column 3
                // the region id), so the table's column order must stay fixed.
                String region_id = cursor.getString(3);
                int type = cursor.getInt(2);
                // Codes 1 to 6 map to carrier labels; any other code leaves type unset while the
                // region is still resolved.
                switch (type){
                    case 1:
                        numberAddressBean.setType("移动");
                        break;
                    case 2:
                        numberAddressBean.setType("联通");
                        break;
                    case 3:
                        numberAddressBean.setType("电信");
                        break;
                    case 4:
                        numberAddressBean.setType("电信虚拟运营商");
                        break;
                    case 5:
                        numberAddressBean.setType("联通虚拟运营商");
                        break;
                    case 6:
                        numberAddressBean.setType("移动虚拟运营商");
                        break;
                }
                cursor.close();
                cursor = db.rawQuery("select * from regions where id=?",new String[]{region_id});
                if(cursor.moveToNext()){
                    // In regions, column 1 holds the province, column 2 the city and column 4 the
                    // area code.
                    String city=cursor.getString(2);
                    String province=cursor.getString(1);
                    numberAddressBean.setCity(city);
                    numberAddressBean.setProvince(province);
                    String areaCode=cursor.getString(4);
                    numberAddressBean.setArea(areaCode);
                }
            }
            cursor.close();
        } else {
            switch (phonenumber.length()) {
                case 3:
                    if ("110".equals(phonenumber)) {
                    }else if("120".equals(phonenumber)) {

                }
                break;
            }
        }
        db.close();
        return numberAddressBean;
    }
}
