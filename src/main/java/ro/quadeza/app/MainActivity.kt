/*
 * Gets the shared container, starts the mesh once every Bluetooth permission is granted, either
 * already or after the system dialog answers, and renders the Compose UI. Screens form a back
 * stack of Dest values in a remembered state list. The top entry chooses the screen, system back
 * pops entries while more than one is left, and the colour palette follows the system dark theme
 * through LocalAppColors.
 */
package ro.quadeza.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import ro.quadeza.app.ui.AppViewModel
import ro.quadeza.app.ui.DarkColors
import ro.quadeza.app.ui.DemoScreen
import ro.quadeza.app.ui.Dest
import ro.quadeza.app.ui.LightColors
import ro.quadeza.app.ui.LocalAppColors
import ro.quadeza.app.ui.push

/** Activitatea aplicatiei: cere permisiunile Bluetooth, porneste mesh-ul si arata ecranele. */
class MainActivity : ComponentActivity() {
    private val vm: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = AppContainer.get(this)
        // From Android 12 (S) BLE needs the runtime scan, advertise and connect permissions;
        // before that, scanning depends on fine location only.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // Mesh-ul porneste doar cu toate permisiunile date, acum sau dupa cerere; un raspuns gol
        // (cerere intrerupta) nu da nimic.
        val ask = registerForActivityResult(RequestMultiplePermissions()) { granted ->
            if (granted.isNotEmpty() && granted.values.all { it }) container.start()
        }
        // The result launcher is registered above in every case, because it has to be registered
        // during onCreate; it is launched only when a permission is missing.
        if (permissions.all { checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            container.start()
        } else {
            ask.launch(permissions)
        }
        enableEdgeToEdge()
        setContent {
            CompositionLocalProvider(LocalAppColors provides if (isSystemInDarkTheme()) DarkColors else LightColors) {
                // remember keeps the stack across recompositions but not across activity
                // recreation, so a rotation returns to Demo.
                val stack = remember { mutableStateListOf<Dest>().apply { push(Dest.Demo) } }
                // Back is handled only while an entry can be popped, so the stack never empties
                // and stack.last() cannot throw; with one entry left, system back goes to the
                // activity.
                BackHandler(enabled = stack.size > 1) { stack.removeAt(stack.lastIndex) }
                when (stack.last()) {
                    Dest.Demo -> DemoScreen(vm)
                    // Celelalte ecrane nu fac parte din aceasta versiune.
                    else -> Unit
                }
            }
        }
    }
}
