package com.velvera.ipmi;

/**
 * Where and as whom a LAN session logs in. The port is 623 unless the ipmi.port system property
 * or setPort says otherwise; the timeout is in seconds.
 */
public class IPMIInterfaceConfig {

	private String ip;
	private int port = Integer.getInteger("ipmi.port", 623);
	private String userName = "";
	private String password = "";
	private byte privilege = 0x04;
	private int timeout = 5;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public byte getPrivilege() {
		return privilege;
	}

	public void setPrivilege(byte privilege) {
		this.privilege = privilege;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
