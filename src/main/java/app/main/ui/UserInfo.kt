/*
 * Signed-in account details whose equality and hash both leave out profile, so two instances that
 * differ only in profile compare equal and hash alike.
 */
package app.main.ui

import com.talrivio.network_api.entities.userv2.Subscription

data class UserInfo(
    val email: String,
    var reauthRequired: Boolean,
    var profile: String?,
    var subscriptionIsActive: Boolean,
    val subscription: Subscription?,
    val accountAccessRevoked: Boolean
) {
    // profile is not part of equality or hashing
    override fun equals(other: Any?): Boolean =
        other is UserInfo &&
            other.email == email &&
            other.reauthRequired == reauthRequired &&
            other.subscriptionIsActive == subscriptionIsActive &&
            other.subscription == subscription &&
            other.accountAccessRevoked == accountAccessRevoked

    /**
     * Combines the same five fields as equals, in the same order, as result = 31 * result + next.
     * A null subscription adds 0, and Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = email.hashCode()
        result = 31 * result + reauthRequired.hashCode()
        result = 31 * result + subscriptionIsActive.hashCode()
        result = 31 * result + (subscription?.hashCode() ?: 0)
        result = 31 * result + accountAccessRevoked.hashCode()
        return result
    }
}
