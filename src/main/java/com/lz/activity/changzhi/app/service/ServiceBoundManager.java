/*
 * Keeps one process-wide list of service connections so they can all be unbound at once with a
 * single context.
 */
package com.lz.activity.changzhi.app.service;

import android.content.Context;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.List;

/** 
 * 用来管理当前绑定的服务连接，连接打开后就添加进去。
 * 调用release时全部解绑并清空，防止连接泄露。
 */
public class ServiceBoundManager
{
    private static ServiceBoundManager instance = new ServiceBoundManager();

    private ServiceBoundManager()
    {

    }
    
    public static ServiceBoundManager getInstance()
    {
        return instance;
    }
    
    private List<ServiceConnection> connections = new ArrayList<ServiceConnection>();

    public void addConnection(ServiceConnection connection)
    {
        connections.add(connection);
    };
    
    /**
     * Unbinds every stored connection through the given context, then empties the list; a
     * connection added twice is unbound twice.
     */
    public void release(Context context)
    {
        for(ServiceConnection conn: connections){
            context.unbindService(conn);
        }
        connections.clear();
    }

}
