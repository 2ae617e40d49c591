package unnamed

import androidx.fragment.app.Fragment

/**
 * 基础 Fragment
 */
abstract class FragmentBase : Fragment()
