package unnamed

import com.jieli.healthaide.ui.device.health.HealthOptionsViewModel
import com.jieli.jl_rcsp.model.device.health.AutomaticPressureDetection

// The stress page's names for the health-settings view model (HealthOptionsViewModel) and its members (health).

fun BaseFragment.healthViewModel() = viewModel()
fun HealthOptionsViewModel.healthSettingLiveData() = observeHealthSettingInfo()
fun HealthOptionsViewModel.currentHealthSettingInfo() = getDeviceHealthSettingInfo()
fun HealthOptionsViewModel.updateAutomaticPressureDetection(detection: AutomaticPressureDetection) =
    configHealthSettings(detection, null)
