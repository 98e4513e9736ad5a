/*
 * One request's outcome: onSuccess with message, first item, list and count, or onError.
 */
package ci.smile.sde_mobile.interfaces;

import java.util.List;

public interface RequestCallback<T> {

    void onSuccess(String message, T item, List<T> items, int count);

    void onError(String message);
}
