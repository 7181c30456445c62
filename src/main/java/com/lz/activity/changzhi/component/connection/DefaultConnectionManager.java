/*
 * Singleton ConnectionManager that keeps registered connections in a plain list. It always hands
 * out the shared ConnectionHandlerImpl instance, whichever connections are registered.
 */
package com.lz.activity.changzhi.component.connection;

import com.lz.activity.changzhi.component.connection.impl.ConnectionHandlerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认连接管理器
 * 
 */
public class DefaultConnectionManager implements ConnectionManager {

	private static DefaultConnectionManager instance = new DefaultConnectionManager();

	/**
	 * Allows duplicates; remove deletes only the first matching entry.
	 */
	private List<Connection> conns = new ArrayList<Connection>();

	private DefaultConnectionManager() {

	}

	public static DefaultConnectionManager getInstance() {
		return instance;
	}

	@Override
	public void addConnection(Connection connection) throws ConnectionManagerException {
		conns.add(connection);
	}

	@Override
	public void removeConnection(Connection connection) throws ConnectionManagerException {
		conns.remove(connection);
	}

	@Override
	public List<Connection> getConnections() {
		// Returns the live list, so changes made by callers alter this manager's state.
		return conns;
	}

	@Override
	public ConnectionHandler getConnectionHandler() {
		return ConnectionHandlerImpl.getInstance();
	}

}
