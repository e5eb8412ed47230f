/*
 * Shows the update prompt from UpdateFallbackDialog.build inside a DialogFragment, so the fragment
 * manager owns it. newInstance stores the entity and proxy only in fields, and onCreateDialog
 * builds the dialog from them. A recreated fragment finds those fields null and closes itself.
 */
package org.pelnorex.yzwsylive.updata;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

/**
 * 更新对话框，内容同 UpdateFallbackDialog
 */
public class UpdateDialogFragment extends DialogFragment {
    private UpdateEntity updateEntity;
    // 不可序列化，只保存在字段中
    private IUpdateProxy updateProxy;

    public static UpdateDialogFragment newInstance(UpdateEntity updateEntity, IUpdateProxy updateProxy, PromptEntity promptEntity) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.updateEntity = updateEntity;
        fragment.updateProxy = updateProxy;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (updateEntity == null) {
            // 被系统重建时字段已丢失，直接关闭
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // This is needed even though build sets the same flag. DialogFragment applies its own
        // cancelable flag, which is true by default, to its dialog, so without this line a forced
        // update could be dismissed.
        setCancelable(!updateEntity.isForce());
        return UpdateFallbackDialog.build(getActivity(), updateEntity, updateProxy);
    }

    public void show(FragmentManager manager) {
        // 检查结果可能在 Activity 保存状态之后才返回，show() 此时会抛异常
        manager.beginTransaction().add(this, "UpdateDialogFragment").commitAllowingStateLoss();
    }
}
