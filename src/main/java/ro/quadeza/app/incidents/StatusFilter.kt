/*
 * Status buckets that Clustering.matches tests against cluster status values.
 */
package ro.quadeza.app.incidents

enum class StatusFilter { ALL, OPEN, TAKEN, RESOLVED }
