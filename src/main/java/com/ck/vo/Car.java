/*
 * Plain holder for one cart line: goods id, name, quantity, pid and unit price, read and written
 * only through setters and getters that make no checks; no total is computed here.
 */
package com.ck.vo;

/**
 * 购物车中的一件商品
 */
public class Car {
	private int goods_id;
	private String name;
	private int num;
	private int pid;
	private double price;

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
