/*
 * An interface extending ARouter's IProvider, with no methods of its own.
 */
package com.jalterel.catdrive.router;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface CatDriveMoreService extends IProvider {
}
