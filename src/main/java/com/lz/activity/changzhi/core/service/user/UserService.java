/*
 * Stores login accounts in the local wendaoUser table and forwards registration, authentication
 * and lock calls to a bound application service. The table methods build SQL from '#' markers and
 * a list holding one value per marker, in marker order, with single quotes in user text escaped
 * first. Each remote method binds DefaultApplicationServiceImpl if it is not bound and spins until
 * the conn callback has set both bound and mService. It then makes the call, retrying after a
 * RemoteException, and unbinds. The bound and mService fields are shared between those methods and
 * conn.
 */
package com.lz.activity.changzhi.core.service.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;

import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.app.service.IApplicationService;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用户服务
 * 
 */
public class UserService extends AbstractService {
    /**
     * Set true only by conn's connect callback, and cleared after each unbind or on disconnect;
     * volatile, so a waiting thread sees the callback's write.
     */
    private volatile boolean bound = false;
    /**
     * The remote interface from the last connection; it can stay set after an unbind, so the wait
     * loops also test bound.
     */
    private volatile IApplicationService mService;

    public UserService(ServiceManager manager) {
        super(manager);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void initialize() {
    }

    /**
     * Accounts with status 0, newest dataopertime first; from each row, columns 0 and 1 as strings
     * and column 2 as an int build one User.
     */
    public List<User> defaultUser() {
        List<String> list = new ArrayList<String>();
        list.add("0");
        String sql = "SELECT * FROM wendaoUser WHERE status= '#'  ORDER BY dataopertime DESC";
        Cursor cursor = dbHelper.query(sql, list);
        List<User> customers;

        // No matching row gives null rather than an empty list, so callers must check for null.
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            customers = null;
        } else {
            customers = new ArrayList<User>();
            User customer = null;
            // Rows are read by index from 0 to getCount()-1, moving the cursor each time, and the
            // cursor is closed once all rows are copied.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                customer = new User(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2));
                customers.add(customer);
            }
            if (cursor != null)
                cursor.close();
        }
        return customers;
    }

    /**
     * Same row-to-User mapping as defaultUser, for status 1 and without ordering.
     */
    public List<User> defaultCustomerUser() {
            List<String> list = new ArrayList<String>();
        list.add("1");
        String sql = "SELECT * FROM wendaoUser WHERE status=#";
        Cursor cursor = dbHelper.query(sql, list);
        List<User> customers;

        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            customers = null;
        } else {
            customers = new ArrayList<User>();
            User customer = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                customer = new User(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2));
                customers.add(customer);
            }
            if (cursor != null)
                cursor.close();
        }
        return customers;
    }

    /**
     * Same as defaultCustomerUser, but for status 2.
     */
    public List<User> defaultDzzqbUser() {
        List<String> list = new ArrayList<String>();
        list.add("2");
        String sql = "SELECT * FROM wendaoUser WHERE status=#";
        Cursor cursor = dbHelper.query(sql, list);
        List<User> customers;

        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            customers = null;
        } else {
            customers = new ArrayList<User>();
            User customer = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                customer = new User(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2));
                customers.add(customer);
            }
            if (cursor != null)
                cursor.close();
        }
        return customers;
    }

    public void deleteUser(User customer) {
        List<String> list = new ArrayList<String>();
        // Quotes are doubled, so a name such as ab'c becomes ab''c and stays inside the quoted '#'
        // literal.
        list.add(escapeSqlLiteral(customer.getUsername()));
        dbHelper.executeSQL(Helpers.combinaStr(
                "DELETE FROM wendaoUser WHERE username='#'", list));

    }

    public void deleteAllUser() {
        List<String> list = new ArrayList<String>();
        // Only status 0 rows are removed; accounts with status 1 or 2 are kept.
        list.add("0");
        dbHelper.executeSQL(Helpers.combinaStr(
                "DELETE FROM wendaoUser WHERE status='#'", list));

    }

    public void addUser(User customer) {
        // An existing username only has its dataopertime refreshed; the new password and status
        // are not written.
        if (queryUser(customer) != null) {
            updateUser(customer);
        } else {
            List<String> list = new ArrayList<String>();
            list.add(escapeSqlLiteral(customer.getUsername()));
            list.add(escapeSqlLiteral(customer.getPassword()));
            // Status goes in unquoted as a number, and the row is stamped with the current time.
            list.add(customer.getStatus() + "");
            list.add(Helpers.dateToString(new Date()));
            // The four values fill the markers in the order username, password, status, time,
            // matching the column list.
            dbHelper.executeSQL(Helpers.combinaStr("INSERT INTO wendaoUser "
                            + "(username,passowrd,status,dataopertime)"
                            + "VALUES('#','#',#,'#')", list)
            );
        }

    }

    /**
     * Returns null when no row has this username; addUser uses that to choose between insert and
     * update.
     */
    public List<User> queryUser(User customer) {
        List<String> list = new ArrayList<String>();
        list.add(escapeSqlLiteral(customer.getUsername()));
        String sql = "SELECT * FROM wendaoUser WHERE username='#'";
        Cursor cursor = dbHelper.query(sql, list);
        List<User> customers;

        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            customers = null;
        } else {
            customers = new ArrayList<User>();
            User user = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                user = new User(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2));
                customers.add(user);
            }
            if (cursor != null)
                cursor.close();
        }
        return customers;
    }

    public void updateUser(User customer) {
        List<String> list = new ArrayList<String>();
        // The list order matches the markers: the time first for dataopertime, then the username
        // for the WHERE clause.
        list.add(Helpers.dateToString(new Date()));
        list.add(escapeSqlLiteral(customer.getUsername()));
        dbHelper.executeSQL(Helpers.combinaStr("UPDATE wendaoUser SET "
                + "dataopertime='#'" + " WHERE username= '#'", list));

    }

    /**
     * Doubles each single quote so the value cannot end the surrounding SQL string literal; null
     * passes through unchanged.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 内嵌程序关
     *
     * @param context
     * @param u
     * @return
     */
    public boolean registerDzzqUser(Context context, User u) {
        // This must run on a thread other than the one that receives the connection callbacks,
        // because the loop below waits for conn to set bound and mService.
        if (!bound) {
            Intent intent = new Intent(context,
                    DefaultApplicationServiceImpl.class);
            context.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
        }
        // Busy-waits without sleeping; a RemoteException goes back to the top and repeats the
        // call.
        while (true) {
            if (bound && mService != null) {
                boolean result = false;
                try {
                    result = mService.registerDzzqUser(u.getUsername(),
                            u.getPassword());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // The connection stays bound for the retry, so no new bind is needed.
                    continue;
                }
                if (bound) {
                    context.unbindService(this.conn);
                    // Inside this branch bound is true, so this sets it false;
                    // onServiceDisconnected is not called for an explicit unbind, so clearing the
                    // flag here makes the next call bind again.
                    bound = bound == true ? false : true;
                }
                // The service's answer is returned directly from inside the loop.
                return result;
            }
        }
    }

    /**
     * 解锁端正权威用户
     *
     * @param context
     */
    public void unlockDzzqUser(Context context) {
        Logger.debug("unlock dzzqb user");
        if (!bound) {
            Intent intent = new Intent(context,
                    DefaultApplicationServiceImpl.class);
            context.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
        }
        while (true) {
            if (bound && mService != null) {
                try {
                    // Credentials come from the dzzqUserName and dzzqUserPassword system
                    // properties, which must be set beforehand; an unset property is passed as
                    // null.
                    mService.unlockDzzqUser(
                            System.getProperty("dzzqUserName"),
                            System.getProperty("dzzqUserPassword"));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    continue;
                }
                if (bound) {
                    context.unbindService(this.conn);
                    bound = bound == true ? false : true;
                }
                // break ends the wait once the call has returned without an exception.
                break;
            }
        }
    }

    /**
     * 锁定端正权威用户
     *
     * @param context
     */
    public void lockDzzqUser(Context context) {
        if (!bound) {
            Intent intent = new Intent(context,
                    DefaultApplicationServiceImpl.class);
            context.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
        }
        while (true) {
            if (bound && mService != null) {
                try {
                    // Same binding, waiting and unbinding steps as unlockDzzqUser, with the same
                    // system-property credentials.
                    mService.lockDzzqUser(
                            System.getProperty("dzzqUserName"),
                            System.getProperty("dzzqUserPassword"));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    continue;
                }
                if (bound) {
                    context.unbindService(this.conn);
                    bound = bound == true ? false : true;
                }
                break;
            }
        }
    }

    /**
     * 内嵌程序关
     *
     * @param context
     * @param u
     * @return
     */
    public boolean registerUser(Context context, User u) {
        // Same bind, wait, call and unbind pattern as registerDzzqUser; the result is kept in a
        // local and returned after the loop breaks.
        if (!bound) {
            Intent intent = new Intent(context,
                    DefaultApplicationServiceImpl.class);
            context.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
        }
        boolean result = false;
        while (true) {
            if (bound && mService != null) {
                try {
                    result = mService.registerUser(u.getUsername(),
                            u.getPassword());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    continue;
                }
                if (bound) {
                    context.unbindService(this.conn);
                    bound = bound == true ? false : true;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Returns the map the remote service sends back for the registration, or null if it sends
     * none.
     */
    public Map<String, Object> registerWendaoUser(Context context, User u) {
        if (!bound) {
            Intent intent = new Intent(context,
                    DefaultApplicationServiceImpl.class);
            context.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
        }
        Map<String, Object> result = null;
        while (true) {
            if (bound && mService != null) {
                try {
                    result = mService.registerWendaoUser(u.getUsername(),
                            u.getPassword());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    continue;
                }
                if (bound) {
                    context.unbindService(this.conn);
                    bound = bound == true ? false : true;
                }
                break;
            }
        }
        return result;
    }

    public Map authUser(Context context, User u, Paper paper) {
        if (!bound) {
            Intent intent = new Intent(context,
                    DefaultApplicationServiceImpl.class);
            context.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
        }
        Map result = null;
        while (true) {
            if (bound && mService != null) {
                try {
                    // The paper's versionId must be a decimal integer string; otherwise parseInt
                    // throws NumberFormatException out of this method.
                    result = mService.authUser(u.getUsername(), u.getPassword(),
                            paper.getId(), Integer.parseInt(paper.getVersionId()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    continue;
                }
                if (bound) {
                    context.unbindService(this.conn);
                    bound = bound == true ? false : true;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Authenticates with the username and password only, without a paper, and returns the remote
     * service's map.
     */
    public Map authWendaoUser(Context context, User u) {
        if (!bound) {
            Intent intent = new Intent(context,
                    DefaultApplicationServiceImpl.class);
            context.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
        }
        Map result = null;
        while (true) {
            if (bound && mService != null) {
                try {
                    result = mService.authWendaoUser(u.getUsername(),
                            u.getPassword());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    continue;
                }
                if (bound) {
                    context.unbindService(this.conn);
                    bound = bound == true ? false : true;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Sets mService on connect and clears it on disconnect; bound is left unchanged.
     */
    public class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UserService.this.mService = IApplicationService.Stub
                    .asInterface(service);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            UserService.this.mService = null;
        }

    }

    /**
     * The connection that every bind and unbind call here uses; it writes mService before bound,
     * so a loop that sees bound true also sees the new mService.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UserService.this.mService = IApplicationService.Stub
                    .asInterface(service);
            bound = true;
            Logger.debug("------------MyServiceConnection");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection to the service is lost; both fields are cleared, so the
            // loops wait for a reconnect.
            bound = false;
            UserService.this.mService = null;
        }

    };

}
