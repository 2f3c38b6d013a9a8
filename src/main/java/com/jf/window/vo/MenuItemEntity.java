/*
 * Holds one menu entry: its MenuItemModel kind, label, optional image and payload, disabled and
 * checked flags, and a list of child entries that makes it a node in a menu tree.
 */
package com.jf.window.vo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class MenuItemEntity {

	private MenuItemModel model;

	private String text;

	private Image image;

	private boolean disable = false;

	private Object data;

	private boolean check = false;

	private List<MenuItemEntity> children = new ArrayList<>();

	/**
	 * Uses an empty label with no image or data; every constructor ends up in the four-argument
	 * one.
	 */
	public MenuItemEntity(MenuItemModel model) {
		this(model,"",null,null);
	}

	public MenuItemEntity(MenuItemModel model, String text, Image image) {
		this(model,text,image,null);
	}
	
	
	/**
	 * A literal null third argument picks the Image overload, which is more specific, so this one
	 * runs only when the argument's static type is not Image.
	 */
	public MenuItemEntity(MenuItemModel model, String text, Object data) {
		this(model,text,null,data);
	}

	public MenuItemEntity(MenuItemModel model, String text, Image image, Object data) {
		this.model = model;
		this.text = text;
		this.image = image;
		this.data = data;
	}

	public MenuItemModel getModel() {
		return model;
	}

	public String getText() {
		return text;
	}

	public Image getImage() {
		return image;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public Object getData() {
		return data;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void addChildren(MenuItemEntity entity) {
		this.children.add(entity);
	}

	public List<MenuItemEntity> getChildren() {
		return children;
	}
	
	/**
	 * True once any child exists, whether it was added through addChildren or through the live
	 * list that getChildren returns.
	 */
	public boolean hasChildren() {
		if(children != null && !children.isEmpty()) {
			return true;
		}
		return false;
	}

}
