/*
 * Receives the tapped item. InfoReseauFragment implements it, and MapSearchDialog calls it.
 */
package ci.smile.sde_mobile.interfaces

interface OnAdapterListener<T> {
    fun onItemClick(data: T)
}
