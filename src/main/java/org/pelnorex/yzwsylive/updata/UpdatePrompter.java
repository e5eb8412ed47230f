/*
 * Chooses how the XUpdate prompt is shown. With a FragmentManager supplied through the second
 * constructor it shows UpdateDialogFragment; the no-argument constructor leaves the manager null,
 * so UpdateFallbackDialog is used.
 */
package org.pelnorex.yzwsylive.updata;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdatePrompter;

public class UpdatePrompter extends DefaultUpdatePrompter {

    private FragmentManager fragmentManager;

    public UpdatePrompter() {}

    @Override
    public void showPrompt(@NonNull UpdateEntity updateEntity, @NonNull IUpdateProxy updateProxy, @NonNull PromptEntity promptEntity) {
        // Both dialogs receive the same entity, proxy and prompt settings; only the hosting
        // mechanism differs.
        if (fragmentManager != null) {
            final UpdateDialogFragment fragment = UpdateDialogFragment.newInstance(updateEntity, updateProxy, promptEntity);
            fragment.show(fragmentManager);
        } else {
            final UpdateFallbackDialog dialog = UpdateFallbackDialog.newInstance(updateEntity, updateProxy, promptEntity);
            dialog.show();
        }
    }

    public UpdatePrompter(@NonNull FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
