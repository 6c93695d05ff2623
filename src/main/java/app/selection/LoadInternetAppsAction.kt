/*
 * Builds a new AppSelectionState from the package manager and ignores the state passed in. An
 * installed app is kept only if it is not one of three fixed package names and holds a granted
 * INTERNET permission. Each app that passes is paired with its label, sorted by LabelComparator,
 * and turned into an AppState whose selection comes from ServiceController.
 */
package app.selection

import android.Manifest
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.talrivio.screens.app_selection.AppSelectionState
import com.talrivio.screens.app_selection.AppState
import servicecontrol.ServiceController

/**
 * Loads all installed apps that request the INTERNET permission
 */
class LoadInternetAppsAction(
    private val viewModel: AppSelectionViewModel,
    private val controller: ServiceController
) : (AppSelectionState) -> AppSelectionState
{
    override fun invoke(state: AppSelectionState): AppSelectionState
    {
        val packageManager = viewModel.application.packageManager

        // The index given to AppState is taken after sorting, so it is the alphabetical position:
        // labels Maps and Chat give Chat index 0 and Maps index 1. Every item starts visible, and
        // the first argument is true here, where the view model's initial state uses false.
        return AppSelectionState(
            true,
            packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

                .asSequence()

                .filter { info ->
                    val packageInfo = packageManager.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS)
                    // Find out which apps are internet-capable
                    return@filter info.packageName != "com.android.vending" &&
                            info.packageName != "com.google.android.projection.gearhead" &&
                            info.packageName != "com.talrivio" &&
                            packageInfo.requestedPermissions?.filterIndexedTo(mutableListOf()) { index, perm ->
                                perm == Manifest.permission.INTERNET
                                        && packageInfo.requestedPermissionsFlags!![index] and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0
                            }?.firstOrNull() != null
                }

                // We'll sort the filtered list so it's alphabetical
                .map { it to packageManager.getApplicationLabel(it).toString() }

                // Immutable
                .toList()

                .sortedWith(LabelComparator())

                .asSequence()

                .mapIndexed { index, (info, label) ->
                    AppState(
                        info,
                        label,
                        controller.isVpnEnabledForApp(info.packageName),
                        true,
                        index
                    )
                }

                .toList()
                .toMutableList()
        )
    }
}
