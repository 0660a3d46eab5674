/*
 * Mutable bag of payment parameters passed from the game to recharge, rechargeByQuota and
 * myCardRecharge, bundling the InitBean with server, role, order and product fields.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 充值参数
 */
public class RechargeBean {

	private InitBean initBean;
	/**
	 * serverId is an Integer here while GameRoleInfo keeps it as a String, so callers must convert
	 * and may leave it null.
	 */
	private Integer serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	/**
	 * Unlike GameRoleInfo, these fields have no initial values, so an unset field reads null, or 0
	 * for money.
	 */
	private String outOrderid;
	private String productId;
	private String productName;
	/**
	 * money is a float, so an amount like 0.1 is stored only approximately and may print with
	 * rounding digits.
	 */
	private float money;
	private String pext;
	private String mPayway;
	private String zhOrderId;

	public InitBean getInitBean() {
		return initBean;
	}

	public void setInitBean(InitBean initBean) {
		this.initBean = initBean;
	}

	public Integer getServerId() {
		return serverId;
	}

	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getOutOrderid() {
		return outOrderid;
	}

	public void setOutOrderid(String outOrderid) {
		this.outOrderid = outOrderid;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getPext() {
		return pext;
	}

	public void setPext(String pext) {
		this.pext = pext;
	}

	public String getmPayway() {
		return mPayway;
	}

	public String getZhOrderId() {
		return zhOrderId;
	}

	public void setZhOrderId(String zhOrderId) {
		this.zhOrderId = zhOrderId;
	}
}
