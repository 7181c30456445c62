package com.lz.activity.changzhi.component.connection;

import java.util.List;

/**
 * 连接管理器接口
 * 
 */
public interface ConnectionManager {

	/**
	 * 添加连接
	 * 
	 * @param connection
	 * @throws ConnectionManagerException
	 */
	public void addConnection(Connection connection) throws ConnectionManagerException;

	/**
	 * 移除连接
	 * 
	 * @param connection
	 * @throws ConnectionManagerException
	 */
	public void removeConnection(Connection connection) throws ConnectionManagerException;

	/**
	 * 获取连接列表
	 * 
	 * @return
	 */
	public List<Connection> getConnections();

	/**
	 * 获取连接处理器
	 * 
	 * @return
	 */
	public ConnectionHandler getConnectionHandler();

}
