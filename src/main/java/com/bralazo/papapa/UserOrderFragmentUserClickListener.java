/*
 * Opens UserCenterActivity for the winner stored in the tapped view's tag, passing uid, nickname
 * and image url as string extras. A view with no tag does nothing.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bralazo.papapa.model.OpenRound;
import com.bralazo.papapa.util.AppUtil;

final class UserOrderFragmentUserClickListener implements View.OnClickListener {
    final UserOrderFragment fragment;

    UserOrderFragmentUserClickListener(UserOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        OpenRound.Winner winner = (OpenRound.Winner) v.getTag();
        if (winner != null) {
            // String concatenation turns the uid into text before the blank check, e.g. 1024 gives
            // "1024".
            String uid = "" + winner.getUid();
            String nickname = winner.getNickname();
            String imgurl = winner.getFigureUrl();
            // A blank uid shows a short toast instead of opening the profile.
            if (AppUtil.isBlank(uid)) {
                Toast.makeText(fragment.activity, "无效的UID", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(fragment.activity, UserCenterActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("nickname", nickname);
                intent.putExtra("imgurl", imgurl);
                fragment.startActivity(intent);
            }
        }
    }
}
