package unnamed

/** Keeps a LiveData at whether the phone is ringing for the watch. */
class SearchStateObserver(private val searching: MutableLiveData<Boolean>) : FindPhoneManager.SearchCallback {
    override fun onSearchStart() = searching.postValue(true)
    override fun onSearchStop() = searching.postValue(false)
}
