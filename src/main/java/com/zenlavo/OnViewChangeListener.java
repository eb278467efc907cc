/*
 * Single-method callback interface that receives one int index.
 */
package com.zenlavo;

public interface OnViewChangeListener
{
	/*
	 * 当前页面index */
	void OnViewChange(int index);
}
