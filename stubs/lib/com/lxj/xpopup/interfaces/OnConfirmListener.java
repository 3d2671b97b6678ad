/* Stand-in for the XPopup library's confirm callback (see XPopup). */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
