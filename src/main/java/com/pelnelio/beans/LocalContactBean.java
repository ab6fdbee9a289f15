/*
 * Serializable holder for one local contact; its string fields start empty rather than null.
 */
package com.pelnelio.beans;

import java.io.Serializable;

/**
 * 本地联系人信息
 *
 */
public class LocalContactBean implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public int id_;
	public String name_ = "";
	public String phone_ = "";
	public String conid_ = "";
	public String letter_ = "";
}
