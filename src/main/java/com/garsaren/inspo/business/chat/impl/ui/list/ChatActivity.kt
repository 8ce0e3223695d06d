/*
 * Hosts the chat screen by handing the shared container activity a ChatFragment built by its
 * newInstance factory.
 */
package com.garsaren.inspo.business.chat.impl.ui.list

import com.garsaren.glow.common.ui.activity.ContainerActivity
import unnamed.ChatFragment

class ChatActivity : ContainerActivity<ChatFragment>() {

    override fun createFragment(): ChatFragment {
        return ChatFragment.newInstance()
    }
}
