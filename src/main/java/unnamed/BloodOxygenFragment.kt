package unnamed

/** The blood-oxygen page the blood-oxygen card opens: the week's lowest to highest reading by day. */
class BloodOxygenFragment : BloodOxygenChartFragment()
