/*
 * Callback that receives the fetched text, or "error" when the fetch fails.
 */
package com.dravinor.hd.tv.com.animehdtv;

public interface LoadingInforDone {
    void done(String infor);
}
