/*
 * Builds the update prompt as a plain AlertDialog whose upgrade button hands the entity back to
 * the proxy to start the download. build is shared with UpdateDialogFragment. newInstance builds
 * the dialog on the proxy's own context and keeps it so that show can display it later.
 */
package org.pelnorex.yzwsylive.updata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

/**
 * 没有 FragmentManager 时使用的更新对话框，显示在 proxy 的 context 上（需为 Activity）
 */
public class UpdateFallbackDialog {
    /**
     * Created once in newInstance; each show call displays this same dialog.
     */
    private final AlertDialog dialog;

    private UpdateFallbackDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static UpdateFallbackDialog newInstance(UpdateEntity updateEntity, IUpdateProxy updateProxy, PromptEntity promptEntity) {
        return new UpdateFallbackDialog(build(updateProxy.getContext(), updateEntity, updateProxy));
    }

    /**
     * 标题为版本名，内容为更新说明；“升级”开始下载，强制更新时没有“取消”且不可取消
     */
    static AlertDialog build(Context context, final UpdateEntity updateEntity, final IUpdateProxy updateProxy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(updateEntity.getVersionName())
                .setMessage(updateEntity.getUpdateContent())
                .setCancelable(!updateEntity.isForce())
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateProxy.startDownload(updateEntity);
                    }
                });
        if (!updateEntity.isForce()) {
            // A null listener is enough here because AlertDialog closes itself after any button
            // click, so cancel simply dismisses the dialog.
            builder.setNegativeButton("取消", null);
        }
        return builder.create();
    }

    public void show() {
        dialog.show();
    }
}
