/*
 * Keeps a local cache of areas, each an id with a name, in the wendaoArea table, through one
 * DBHelper looked up when the class loads. add works as an upsert: it calls query to read the
 * stored name for the id, then inserts a new row or calls update only when the name has changed.
 * If no DBHelper was obtained, every method skips database work, and the query methods return
 * null.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.bean.Area;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class AreaHandler implements IHandler<Area> {

    /**
     * Set once in the private constructor. If it is null, every operation below is skipped.
     */
    private DBHelper dbHelper;

    /**
     * Eager singleton, so the DBHelper lookup in the constructor runs when the class is loaded.
     */
    private static AreaHandler instance = new AreaHandler();

    private AreaHandler() {
        dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);

    }

    public static AreaHandler getInstance() {
        return instance;
    }

    @Override
    public void add(Area obj) {
        if (dbHelper != null) {
            if (obj != null) {
                // The id lookup decides the branch. For example, with (3,"A") stored, adding
                // (3,"B") calls update, adding (3,"A") does nothing, and adding (4,"C") inserts.
                Area in = query(obj);
                if (in == null) {
                    dbHelper.getDatabaseSystem().execSQL("INSERT INTO wendaoArea (id,name) VALUES (?,?)",
                            new Object[]{obj.getId(), obj.getName()});
                } else {
                    // obj.getName() must not be null, because equals is called on it.
                    if (!obj.getName().equals(in.getName())) {
                        //名字不同更新
                        update(obj);
                    }
                }
            }
        }
    }

    @Override
    public void delete(Area obj) {
        if (dbHelper != null) {
            if (obj != null) {
                List<String> params = new ArrayList<String>();
                params.add(obj.getId() + "");
                // Uses DBHelper's # marker with a list of string params, where add and update bind
                // values with ? placeholders.
                dbHelper.executeSQL("DELETE FROM wendaoArea WHERE id=#", params);
            }
        }
    }

    @Override
    public void update(Area obj) {
        if (dbHelper != null) {
            if (obj != null) {
                dbHelper.getDatabaseSystem().execSQL("UPDATE wendaoArea SET name=? WHERE id=?",
                        new Object[]{obj.getName(), obj.getId()});
            }
        }
    }

    @Override
    public Area query(Area obj) {
        // Null unless a row with the same id exists, and add relies on that to choose between
        // insert and update.
        Area result = null;
        if (dbHelper != null) {
            List<String> params = new ArrayList<String>();
            // obj must not be null, because getId is called with no check.
            params.add(obj.getId() + "");
            Cursor temp = dbHelper.query("SELECT name FROM wendaoArea WHERE id=#", params);
            if (temp != null) {
                if (temp.getCount() == 0) {
                    temp.close();
                } else {
                    temp.moveToFirst();
                    // Only the first row is read, and the id comes from the argument because the
                    // SELECT returns only name.
                    result = new Area(obj.getId(), temp.getString(0));
                    temp.close();
                }
            }
        }
        return result;
    }

    @Override
    public List<Area> queryAll() {
        // Stays null when there is no helper or the table is empty, so callers get null rather
        // than an empty list.
        List<Area> result = null;
        if (dbHelper != null) {
            Cursor temp = dbHelper.query("SELECT * FROM wendaoArea");
            if (temp != null)
                if (temp.getCount() == 0)
                    temp.close();
                else {
                    result = new ArrayList<Area>();
                    for (int i = 0; i < temp.getCount(); i++) {
                        temp.moveToPosition(i);
                        // Assumes SELECT * returns id as column 0 and name as column 1.
                        Area area = new Area(temp.getInt(0), temp.getString(1));
                        result.add(area);
                    }
                    temp.close();
                }
        }
        return result;
    }

    @Override
    public void clear() {
        // Removes every cached area.
        if (dbHelper != null)
            dbHelper.executeSQL("DELETE FROM wendaoArea");
    }

    @Override
    public void batch(List<Area> addObjs, List<Area> updateObjs, List<Area> deleteObjs) {
        if (dbHelper == null)
            return;
    }

}
