/*
 * Resolves the chat module's fourteen data-bound layouts to their binding classes and translates
 * binding variable ids to names. getDataBinder works in three steps: CHAT_LAYOUT_IDS turns the
 * resource id into a local id from 1 to 14, the root view's tag is checked against the string
 * expected for that layout, and the matching binding class is constructed with the component and
 * view. getLayoutId goes the other way, from a tag string to the resource id, through
 * ChatLayoutTagMap. The static tables are filled once when the class loads and only read
 * afterwards, so the local ids, switch cases and tag map must stay in step whenever a layout is
 * added or renamed.
 */
package com.garsaren.inspo.business.chat.impl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ChatAbilityDialogBinding;
import unnamed.ChatAbilityItemBinding;
import unnamed.ChatAiMessageItemBinding;
import unnamed.ChatAiMessageLoadingItemBinding;
import unnamed.ChatBadFeedbackFragmentBinding;
import unnamed.ChatCopyPopupLayoutBinding;
import unnamed.ChatFeedbackListItemBinding;
import unnamed.ChatFeedbackTitleListItemBinding;
import unnamed.ChatFragmentBinding;
import unnamed.ChatListFragmentBinding;
import unnamed.ChatListSugItemBinding;
import unnamed.ChatLongInputDialogBinding;
import unnamed.ChatShareActionsDialogBinding;
import unnamed.ChatUserMessageItemBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 14 without gaps and only select the switch case in getDataBinder. They
   * never leave this class, and 0 is kept free to mean a missing layout.
   */
  private static final int CHAT_ABILITY_DIALOG_LAYOUT_ID = 1;

  private static final int CHAT_ABILITY_ITEM_LAYOUT_ID = 2;

  private static final int CHAT_AI_MESSAGE_ITEM_LAYOUT_ID = 3;

  private static final int CHAT_AI_MESSAGE_LOADING_ITEM_LAYOUT_ID = 4;

  private static final int CHAT_BAD_FEEDBACK_FRAGMENT_LAYOUT_ID = 5;

  private static final int CHAT_COPY_POPUP_LAYOUT_ID = 6;

  private static final int CHAT_FEEDBACK_LIST_ITEM_LAYOUT_ID = 7;

  private static final int CHAT_FEEDBACK_TITLE_LIST_ITEM_LAYOUT_ID = 8;

  private static final int CHAT_FRAGMENT_LAYOUT_ID = 9;

  private static final int CHAT_LIST_FRAGMENT_LAYOUT_ID = 10;

  private static final int CHAT_LIST_SUG_ITEM_LAYOUT_ID = 11;

  private static final int CHAT_LONG_INPUT_DIALOG_LAYOUT_ID = 12;

  private static final int CHAT_SHARE_ACTIONS_DIALOG_LAYOUT_ID = 13;

  private static final int CHAT_USER_MESSAGE_ITEM_LAYOUT_ID = 14;

  /**
   * Keyed by the resource id and valued by the local id. The capacity of 14 matches the entries
   * below.
   */
  private static final SparseIntArray CHAT_LAYOUT_IDS = new SparseIntArray(14);

  static {
    // Adding a layout needs a constant, an entry here, a switch case and a ChatLayoutTagMap entry.
    // A layout left out of this table makes getDataBinder return null for it, even if the other
    // parts exist.
    CHAT_LAYOUT_IDS.put(R.layout.chat_ability_dialog, CHAT_ABILITY_DIALOG_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_ability_item, CHAT_ABILITY_ITEM_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_ai_message_item, CHAT_AI_MESSAGE_ITEM_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_ai_message_loading_item, CHAT_AI_MESSAGE_LOADING_ITEM_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_bad_feedback_fragment, CHAT_BAD_FEEDBACK_FRAGMENT_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_copy_popup_layout, CHAT_COPY_POPUP_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_feedback_list_item, CHAT_FEEDBACK_LIST_ITEM_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_feedback_title_list_item, CHAT_FEEDBACK_TITLE_LIST_ITEM_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_fragment, CHAT_FRAGMENT_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_list_fragment, CHAT_LIST_FRAGMENT_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_list_sug_item, CHAT_LIST_SUG_ITEM_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_long_input_dialog, CHAT_LONG_INPUT_DIALOG_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_share_actions_dialog, CHAT_SHARE_ACTIONS_DIALOG_LAYOUT_ID);
    CHAT_LAYOUT_IDS.put(R.layout.chat_user_message_item, CHAT_USER_MESSAGE_ITEM_LAYOUT_ID);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists only the base adapters and the two common mappers; unlike the app mapper, it lists no
    // business modules. Each call builds a fresh list with fresh instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garsaren.glow.common.resources.DataBinderMapperImpl());
    result.add(new com.garsaren.glow.common.util.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unregistered id, and the check below treats that as not
    // handled here. Example: R.layout.chat_list_fragment maps to 10 and goes to that case.
    int localizedLayoutId = CHAT_LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch. A registered layout whose root has no tag therefore
      // fails with RuntimeException, whichever case would apply.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the _0 tag of its own layout. A view inflated from a different
      // layout but passed with this id throws IllegalArgumentException, and the message names the
      // expected layout and the received tag.
      switch(localizedLayoutId) {
        case  CHAT_ABILITY_DIALOG_LAYOUT_ID: {
          if ("layout/chat_ability_dialog_0".equals(tag)) {
            return new ChatAbilityDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_ability_dialog is invalid. Received: " + tag);
        }
        case  CHAT_ABILITY_ITEM_LAYOUT_ID: {
          if ("layout/chat_ability_item_0".equals(tag)) {
            return new ChatAbilityItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_ability_item is invalid. Received: " + tag);
        }
        case  CHAT_AI_MESSAGE_ITEM_LAYOUT_ID: {
          if ("layout/chat_ai_message_item_0".equals(tag)) {
            return new ChatAiMessageItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_ai_message_item is invalid. Received: " + tag);
        }
        case  CHAT_AI_MESSAGE_LOADING_ITEM_LAYOUT_ID: {
          if ("layout/chat_ai_message_loading_item_0".equals(tag)) {
            return new ChatAiMessageLoadingItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_ai_message_loading_item is invalid. Received: " + tag);
        }
        case  CHAT_BAD_FEEDBACK_FRAGMENT_LAYOUT_ID: {
          if ("layout/chat_bad_feedback_fragment_0".equals(tag)) {
            return new ChatBadFeedbackFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_bad_feedback_fragment is invalid. Received: " + tag);
        }
        case  CHAT_COPY_POPUP_LAYOUT_ID: {
          if ("layout/chat_copy_popup_layout_0".equals(tag)) {
            return new ChatCopyPopupLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_copy_popup_layout is invalid. Received: " + tag);
        }
        case  CHAT_FEEDBACK_LIST_ITEM_LAYOUT_ID: {
          if ("layout/chat_feedback_list_item_0".equals(tag)) {
            return new ChatFeedbackListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_feedback_list_item is invalid. Received: " + tag);
        }
        case  CHAT_FEEDBACK_TITLE_LIST_ITEM_LAYOUT_ID: {
          if ("layout/chat_feedback_title_list_item_0".equals(tag)) {
            return new ChatFeedbackTitleListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_feedback_title_list_item is invalid. Received: " + tag);
        }
        // Example: layoutId R.layout.chat_fragment gives local id 9 and reaches this case. The tag
        // "layout/chat_fragment_0" builds ChatFragmentBinding, while "layout/chat_list_fragment_0"
        // throws.
        case  CHAT_FRAGMENT_LAYOUT_ID: {
          if ("layout/chat_fragment_0".equals(tag)) {
            return new ChatFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_fragment is invalid. Received: " + tag);
        }
        case  CHAT_LIST_FRAGMENT_LAYOUT_ID: {
          if ("layout/chat_list_fragment_0".equals(tag)) {
            return new ChatListFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_list_fragment is invalid. Received: " + tag);
        }
        case  CHAT_LIST_SUG_ITEM_LAYOUT_ID: {
          if ("layout/chat_list_sug_item_0".equals(tag)) {
            return new ChatListSugItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_list_sug_item is invalid. Received: " + tag);
        }
        case  CHAT_LONG_INPUT_DIALOG_LAYOUT_ID: {
          if ("layout/chat_long_input_dialog_0".equals(tag)) {
            return new ChatLongInputDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_long_input_dialog is invalid. Received: " + tag);
        }
        case  CHAT_SHARE_ACTIONS_DIALOG_LAYOUT_ID: {
          if ("layout/chat_share_actions_dialog_0".equals(tag)) {
            return new ChatShareActionsDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_share_actions_dialog is invalid. Received: " + tag);
        }
        case  CHAT_USER_MESSAGE_ITEM_LAYOUT_ID: {
          if ("layout/chat_user_message_item_0".equals(tag)) {
            return new ChatUserMessageItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_user_message_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id is not in CHAT_LAYOUT_IDS, because every registered case either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so no tag is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = CHAT_LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the remaining views are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No case builds a binding from a view array, so this returns null even for a registered
    // layout whose first root is tagged.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get gives null for an unknown tag, and that null becomes 0. Callers get 0 both for a
    // null tag and for an unregistered one.
    Integer tmpVal = ChatLayoutTagMap.chatTagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, such as 11 or any negative id, and
    // that null is passed back unchanged.
    String tmpVal = ChatVariableNameMap.chatIdToVariableName.get(localId);
    return tmpVal;
  }

  /**
   * The reverse of CHAT_LAYOUT_IDS combined with the switch tags. Each key is the exact string
   * getDataBinder compares against, so a tag changed in one place must also change in the other.
   */
  public static class ChatLayoutTagMap {
    public final static HashMap<String, Integer> chatTagToLayoutId = new HashMap<String, Integer>(14);

    static {
      chatTagToLayoutId.put("layout/chat_ability_dialog_0", R.layout.chat_ability_dialog);
      chatTagToLayoutId.put("layout/chat_ability_item_0", R.layout.chat_ability_item);
      chatTagToLayoutId.put("layout/chat_ai_message_item_0", R.layout.chat_ai_message_item);
      chatTagToLayoutId.put("layout/chat_ai_message_loading_item_0", R.layout.chat_ai_message_loading_item);
      chatTagToLayoutId.put("layout/chat_bad_feedback_fragment_0", R.layout.chat_bad_feedback_fragment);
      chatTagToLayoutId.put("layout/chat_copy_popup_layout_0", R.layout.chat_copy_popup_layout);
      chatTagToLayoutId.put("layout/chat_feedback_list_item_0", R.layout.chat_feedback_list_item);
      chatTagToLayoutId.put("layout/chat_feedback_title_list_item_0", R.layout.chat_feedback_title_list_item);
      chatTagToLayoutId.put("layout/chat_fragment_0", R.layout.chat_fragment);
      chatTagToLayoutId.put("layout/chat_list_fragment_0", R.layout.chat_list_fragment);
      chatTagToLayoutId.put("layout/chat_list_sug_item_0", R.layout.chat_list_sug_item);
      chatTagToLayoutId.put("layout/chat_long_input_dialog_0", R.layout.chat_long_input_dialog);
      chatTagToLayoutId.put("layout/chat_share_actions_dialog_0", R.layout.chat_share_actions_dialog);
      chatTagToLayoutId.put("layout/chat_user_message_item_0", R.layout.chat_user_message_item);
    }

    private ChatLayoutTagMap() {}
  }

  public static class ChatVariableNameMap {
    /**
     * Ids 0 to 10 follow the alphabetical order of the names. This table has no originTitle, so
     * from 9 onwards its ids differ from the app mapper's, where 9 is originTitle and 10 is
     * params.
     */
    public final static SparseArray<String> chatIdToVariableName = new SparseArray<String>(11);

    static {
      chatIdToVariableName.put(0, "_all");
      chatIdToVariableName.put(1, "containerModel");
      chatIdToVariableName.put(2, "isPublic");
      chatIdToVariableName.put(3, "isReviewing");
      chatIdToVariableName.put(4, "isVisible");
      chatIdToVariableName.put(5, "item");
      chatIdToVariableName.put(6, "loadError");
      chatIdToVariableName.put(7, "model");
      chatIdToVariableName.put(8, "origin");
      chatIdToVariableName.put(9, "params");
      chatIdToVariableName.put(10, "view");
    }

    private ChatVariableNameMap() {}
  }


}
