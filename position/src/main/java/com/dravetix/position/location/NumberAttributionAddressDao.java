/*
 * Looks up the carrier and region of a phone number in an SQLite file named phone.db, opened
 * read-only from the app's files directory. An 11-digit number that matches the 1[34578] pattern
 * uses its first seven digits as a key into the phones table, which gives a carrier code and a
 * region id. The region id then keys into the regions table for province, city and area code. Any
 * other number, or a lookup that finds no row, gets an info object back with those fields left
 * unset.
 */
package com.dravetix.position.location;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravetix.position.base.BaseApplication;
import com.dravetix.position.info.NumberAttributionAddressInfo;

import java.io.File;

public class NumberAttributionAddressDao {

    /**
     * 查询号码归属地
     */
    public static NumberAttributionAddressInfo getLocation(String phoneNumber, String packageName) {

        NumberAttributionAddressInfo numberAttributionAddressInfo = new NumberAttributionAddressInfo();

        // The database must already have been copied into this package's private files directory
        // as phone.db: the files dir copyDB writes to, which is not always /data/data/<package>/files.
        String path = new File(BaseApplication.appContext.getFilesDir(), "phone.db").getPath();

        // If phone.db is missing or cannot be opened, this throws before any query runs, and the
        // exception goes to the caller.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor;

        // ^ 开头 $ 结尾 [34578]里面单个字符
        if (phoneNumber.matches("^1[34578]\\d{9}$")) {
            // 截取前7位
            cursor = database.rawQuery("select * from phones where number=?", new String[]{phoneNumber.substring(0, 7)});
            // 判断查询结果
            if (cursor.moveToNext()) {
                // Columns are read by position: column 3 is the region id and column 2 is the
                // carrier code. For example, 13812345678 gives the key 1381234.
                String region_id = cursor.getString(3);

                int type = cursor.getInt(2);
                // A code outside 1 to 6 leaves the type unset.
                switch (type) {
                    case 1:
                        numberAttributionAddressInfo.setType("移动");
                        break;
                    case 2:
                        numberAttributionAddressInfo.setType("联通");
                        break;
                    case 3:
                        numberAttributionAddressInfo.setType("电信");
                        break;
                    case 4:
                        numberAttributionAddressInfo.setType("电信虚拟运营商");
                        break;
                    case 5:
                        numberAttributionAddressInfo.setType("联通虚拟运营商");
                        break;
                    case 6:
                        numberAttributionAddressInfo.setType("移动虚拟运营商");
                        break;
                }

                // The phones cursor is closed here because the variable is about to point at the
                // regions cursor, which the later close then releases.
                cursor.close();
                cursor = database.rawQuery("select * from regions where id=?", new String[]{region_id});
                if (cursor.moveToNext()) {
                    // In the regions table, column 1 is the province, column 2 the city and column
                    // 4 the area code.
                    String city = cursor.getString(2);
                    String province = cursor.getString(1);
                    numberAttributionAddressInfo.setCity(city);
                    numberAttributionAddressInfo.setProvince(province);

                    String areaCode = cursor.getString(4);
                    numberAttributionAddressInfo.setArea(areaCode);
                }
            }

            // Closes whichever cursor is current: the phones cursor when it had no row, otherwise
            // the regions cursor.
            cursor.close();

        } else {
            switch (phoneNumber.length()) {
                case 3:
                    if ("110".equals(phoneNumber)) {

                    } else if ("120".equals(phoneNumber)) {

                    }
                    break;
            }
        }

        // 数据库的关闭
        database.close();

        // Never null; when nothing matched, the fields keep their defaults.
        return numberAttributionAddressInfo;
    }
}
