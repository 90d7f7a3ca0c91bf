/*
 * Chooses between the title and chapter methods by type: 1 selects the chapter methods and
 * chapter_id, and any other value selects the title ones and title_id. Replies reuse the posting
 * methods and add the parent comment's id under a field name that differs by kind.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.CommentsResponse;
import com.callazo.novel.data.response.CommonResponse;

/** Comments of a novel (type 0) or of a chapter (type 1), read by blocks, posted and replied to. */
public class CommentsViewModel extends LegacyApiViewModel {

    /**
     * Any type other than 1, not only 0, reads title comments. The block number goes as decimal
     * text.
     */
    public LiveData<CommentsResponse> getComments(int type, String token, String id, int block) {
        if (type == 1) {
            return post(CommentsResponse.class, UrlConstants.COMMENTS_LIST_CHAPTER, "token", token, "chapter_id", id, "block", String.valueOf(block));
        }
        return post(CommentsResponse.class, UrlConstants.COMMENTS_LIST_TITLE, "token", token, "title_id", id, "block", String.valueOf(block));
    }

    public LiveData<CommonResponse> postComment(int type, String token, String id, String comment) {
        if (type == 1) {
            return post(CommonResponse.class, UrlConstants.COMMENT_ON_CHAPTER, "token", token, "chapter_id", id, "comment", comment);
        }
        return post(CommonResponse.class, UrlConstants.COMMENT_CREATE, "token", token, "title_id", id, "comment", comment);
    }

    public LiveData<CommonResponse> replyOnComment(int type, String token, String id, String commentId, String reply) {
        if (type == 1) {
            // A chapter reply names its parent in refer_chapter_comment_id.
            return post(CommonResponse.class, UrlConstants.COMMENT_ON_CHAPTER, "token", token, "chapter_id", id, "comment", reply,
                    "refer_chapter_comment_id", commentId);
        }
        // A title reply names its parent in parent_id.
        return post(CommonResponse.class, UrlConstants.COMMENT_CREATE, "token", token, "title_id", id, "comment", reply, "parent_id", commentId);
    }
}
