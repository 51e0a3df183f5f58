/*
 * Registers the grocery route in a navigation graph and, when a ViewModel supplier is given, hosts
 * the tab on that ViewModel instead of the static state. On that path a factory is built from the
 * supplier and the ViewModel is fetched from the current store owner. Its state and refresh flows
 * are collected, and its event flows are turned into side effects: switching to the Plan tab,
 * asking for the notification permission or reporting notifications off, and opening system
 * notification settings. Rendering goes to GroceryWeeksScreen with at most one sheet picked from
 * the state.
 */
package com.velnotra.feature.grocery.navigation

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.feature.grocery.live.GroceryViewModel
import com.velnotra.feature.grocery.ui.GrocerySheet
import com.velnotra.feature.grocery.ui.GroceryTab
import com.velnotra.feature.grocery.ui.GroceryWeeksScreen
import com.velnotra.feature.grocery.ui.rememberGroceryTabState

/**
 * Wires the Grocery tab into the app shell. Without [live] the route shows the static tab state,
 * otherwise the live ViewModel drives the same composable entry point.
 */
fun NavGraphBuilder.groceryGraph(
    @Suppress("UNUSED_PARAMETER") navController: NavController,
    live: (() -> GroceryViewModel)? = null,
) {
    composable<GroceryRoute> {
        if (live != null) LiveGroceryTab(live) else GroceryTab(rememberGroceryTabState())
    }
}

@Composable
private fun LiveGroceryTab(live: () -> GroceryViewModel) {
    // Throws IllegalStateException when no store owner is in scope, so the live tab must be hosted
    // inside one, such as a back stack entry.
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Remembering the lambda keeps it stable across recompositions. viewModel() returns the
    // instance already held in the owner's store, so live() runs only when no GroceryViewModel is
    // stored yet.
    val initializer = remember(live) { { _: CreationExtras -> live() } }
    val factory = InitializerViewModelFactoryBuilder().apply {
        addInitializer(GroceryViewModel::class, initializer)
    }.build()
    // The initializer ignores the extras either way; the owner's defaults are passed through when
    // it has them.
    val defaults = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    val vm = viewModel<GroceryViewModel>(
        viewModelStoreOwner = owner,
        factory = factory,
        extras = defaults,
    )
    val data by vm.state.collectAsStateWithLifecycle()
    val refresh by vm.refresh.collectAsStateWithLifecycle()
    val openTab = LocalTabNavigator.current

    // Keyed on vm, this reloads once per ViewModel instance each time the entry enters
    // composition.
    LaunchedEffect(vm) { vm.refresh() }
    LaunchedEffect(vm) { vm.openPlan.collect { openTab(MainTab.Plan) } }

    val context = LocalContext.current
    // Only a denial is reported; a grant needs no follow-up here.
    val notifyPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> if (!granted) vm.notificationsOff() }

    // Ask for the runtime permission where it exists; otherwise report when notifications are blocked.
    LaunchedEffect(vm) {
        vm.notifyNeeded.collect {
            // On API 33 and above without the grant, the permission is requested and the enabled
            // check is skipped. Below 33, or once granted, the app-level switch decides. For
            // example, on API 34 with the grant held but notifications turned off in settings,
            // notificationsOff() is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                notifyPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                vm.notificationsOff()
            }
        }
    }

    LaunchedEffect(vm) {
        vm.openNotificationSettings.collect {
            // EXTRA_APP_PACKAGE set to this package opens this app's own notification page rather
            // than the general list.
            context.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName),
            )
        }
    }

    // The first open sheet wins: add, then item, then build, then remind.
    val sheet = data.add?.let { GrocerySheet.Add(it, vm.addActions) }
        ?: data.item?.let { GrocerySheet.Item(it, vm.itemActions) }
        ?: data.build?.let { GrocerySheet.Build(it, vm.buildActions) }
        ?: data.remind?.let { GrocerySheet.Remind(it, vm.remindActions) }

    // Refresh state is collected separately from data, so it can change without a new state value.
    GroceryWeeksScreen(
        weeks = data.weeks,
        selectedWeek = data.current,
        actions = vm.actions,
        sheet = sheet,
        state = refresh,
    )
}
