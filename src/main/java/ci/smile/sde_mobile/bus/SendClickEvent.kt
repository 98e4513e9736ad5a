/*
 * Bus message. DetailActivity reacts to MAPVIEW and MAPVIEWEND and posts SearchTrigger.
 */
package ci.smile.sde_mobile.bus

class SendClickEvent(val message: String)
