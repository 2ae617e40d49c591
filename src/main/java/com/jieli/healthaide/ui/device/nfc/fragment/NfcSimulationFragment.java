/*
 * Runs the NFC door-card simulation screen. State codes from the shared view model go through
 * handleState to showStep. showStep switches between the detect, writing and done layout groups,
 * sets the texts and icon, and tags the action button with the step so onButtonClick knows what to
 * do. Card events from the view model update write progress, show the done step, open the
 * card-setting screen, or show a tip dialog whose confirm button leaves the screen. While the user
 * waits, a two-image pager advances every 10 seconds. When the host is an NfcHostActivity, its
 * back action is locked on the done step and during navigation, and unlocked with its NFC flow
 * stopped on destroy.
 */
package com.jieli.healthaide.ui.device.nfc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_rcsp.util.JL_Log;
import com.mivira.fit.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FragmentNfcSimulationBinding;
import unnamed.NfcHostActivity;
import unnamed.NfcSimulationEvent;
import unnamed.NfcSimulationViewModel;
import unnamed.WaitImageAdapter;

/**
 * 门禁卡模拟界面
 */
public class NfcSimulationFragment extends Fragment {
    /**
     * Step ids are passed to showStep and stored as the action button's tag. stepDone and
     * stepOverLimit come only from card events, never from state codes.
     */
    public final int stepPrepare = 0;
    public final int stepDetecting = 1;
    public final int stepSuccess = 2;
    public final int stepMoveFast = 3;
    public final int stepEncryptionFailed = 4;
    public final int stepWriting = 5;
    public final int stepDone = 6;
    public final int stepOverLimit = 7;
    /**
     * The callback returns true for every message, so this handler is used only to post the first
     * delayed autoSwitchTask.
     */
    public final Handler handler = new Handler(NfcSimulationFragment::handleMessage);

    /**
     * Built once on first use. Later calls reuse it, so it keeps the content text given when it
     * was first built.
     */
    public Jl_Dialog tipsDialog;

    public NfcSimulationViewModel viewModel;
    public FragmentNfcSimulationBinding binding;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        binding = FragmentNfcSimulationBinding.inflate(inflater, container, false);
        // The null check covers a click before onViewCreated has set viewModel. Cancelling first
        // stops a running simulation before the screen closes.
        binding.titleBar.btnBack.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.cancelSimulation();
            }
            requireActivity().onBackPressed();
        });
        binding.titleBar.tvTitle.setText(R.string.door_key_simulation);
        try {
            BaseQuickAdapter<Integer, BaseViewHolder> adapter = new WaitImageAdapter();
            adapter.setNewInstance(getWaitImageList());
            binding.vpWaitImages.setAdapter(adapter);
            // Starts at position 10 (two images times 5). onPageSelected maps any position back to
            // an indicator with position % 2, so 10 checks rb_1 and 11 checks rb_2.
            binding.vpWaitImages.setCurrentItem(getWaitImageList().size() * 5);
            binding.vpWaitImages.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        super.onPageSelected(position);
                        int index = position % getWaitImageList().size();
                        // This id order must match the order of getWaitImageList. Any exception
                        // here is swallowed.
                        int[] rbIds = {R.id.rb_1, R.id.rb_2};
                        binding.rgIndicator.check(rbIds[index]);
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
        startAutoScroll();
        binding.btnAction.setText(getString(R.string.start_check));
        binding.btnAction.setVisibility(View.VISIBLE);
        binding.btnAction.setOnClickListener(this::onButtonClick);
        binding.btnRestart.setOnClickListener(v -> onCancel());
        return binding.getRoot();
    }

    /**
     * Moves the pager one page forward, then reposts itself on the pager's own queue every 10
     * seconds. Only the first run comes from handler.
     */
    public final Runnable autoSwitchTask = new Runnable() {
        @Override
        public void run() {
            binding.vpWaitImages.setCurrentItem(binding.vpWaitImages.getCurrentItem() + 1);
            binding.vpWaitImages.postDelayed(this, 10000);
        }
    };

    @Override
    public void onDestroyView() {
        // Both queues are cleared because the first post went through handler and later posts went
        // through the pager view.
        handler.removeCallbacks(autoSwitchTask);
        binding.vpWaitImages.removeCallbacks(autoSwitchTask);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the host's NFC flow and unlocks back, which may still be locked from the done step
        // or from navigateToCardSetting.
        stopHostFlow();
        if (requireActivity() instanceof NfcHostActivity) {
            ((NfcHostActivity) requireActivity()).setBackLocked(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the instance is shared with other fragments of that activity.
        // prepare runs again each time a view is created here.
        viewModel = new ViewModelProvider(requireActivity()).get(NfcSimulationViewModel.class);
        viewModel.prepare();
        observeViewModel();
    }

    public void onCancel() {
        restart();
    }

    /**
     * 操作按钮点击，根据当前步骤处理
     */
    public void onButtonClick(View v) {
        // The tag is the step last set by showStep for prepare, move-fast or encryption-failed.
        // Any other tag value does nothing.
        int tag = (int) v.getTag();
        if (tag == stepPrepare) {
            resetFlow();
        } else if (tag == stepMoveFast) {
            restart();
        } else if (tag == stepEncryptionFailed) {
            onAnalogCardRequested();
        }
    }

    /**
     * Calls onDetectStarted on the host after resetFlow has asked the view model to start
     * detection.
     */
    public final void notifyHostDone() {
        if (requireActivity() instanceof NfcHostActivity) {
            ((NfcHostActivity) requireActivity()).onDetectStarted();
        }
    }

    /**
     * Shows the prepare layout, then starts detection again right away, which hides the action
     * button.
     */
    public final void restart() {
        showStep(stepPrepare);
        resetFlow();
    }

    public final void showTipsDialog(String tips) {
        // getString, getResources and the child fragment manager all need an attached fragment.
        if (isDetached() || !isAdded()) return;
        if (tipsDialog == null) {
            tipsDialog = Jl_Dialog.builder()
                    .width(0.8f)
                    .cancel(false)
                    .title(getString(R.string.tips))
                    .content(tips)
                    .contentColor(getResources().getColor(R.color.black_242424))
                    .right(getString(R.string.sure))
                    .rightColor(getResources().getColor(R.color.blue_558CFF))
                    .rightClickListener(this::onTipsConfirmed)
                    .build();
        }
        // Prevents showing the same dialog twice when several error events arrive.
        if (!tipsDialog.isShow()) {
            tipsDialog.show(getChildFragmentManager(), "tips_dialog");
        }
    }

    public final void onAnalogCardRequested() {
    }

    /**
     * Type 2 sends progress to pbWriting, and type 1 shows the done step. Type 3 carries a result:
     * 0 opens card settings. Result 1 with error code 99, 97 or 98 shows the matching tip, and
     * confirming it leaves the screen. Result 1 with any other error code, or result 2, shows
     * stepOverLimit.
     */
    public final void onCardEvent(NfcSimulationEvent event) {
        int code = event.getType();
        if (code == 2) {
            int progress = event.getProgress();
            binding.pbWriting.setProgress(progress);
        } else if (code == 1) {
            showStep(stepDone);
        } else if (code == 3) {
            if (event.getResult() == 0) {
                navigateToCardSetting();
            } else if (event.getResult() == 1) {
                if (event.getErrorCode() == 99) {
                    showTipsDialog(getString(R.string.card_is_existed));
                } else if (event.getErrorCode() == 97) {
                    showTipsDialog(getString(R.string.no_storage_device));
                } else if (event.getErrorCode() == 98) {
                    showTipsDialog(getString(R.string.nfc_card_over_limit));
                } else {
                    showStep(stepOverLimit);
                }
            } else if (event.getResult() == 2) {
                showStep(stepOverLimit);
            }
        }
    }

    /**
     * Back is locked before navigating. The target screen receives type 1 under the key
     * nfc_card_setting_fragment_type.
     */
    public final void navigateToCardSetting() {
        if (requireActivity() instanceof NfcHostActivity) {
            ((NfcHostActivity) requireActivity()).setBackLocked(true);
        }
        NavController navController = NavHostFragment.findNavController(this);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("nfc_card_setting_fragment_type", 1);
        navController.navigate(R.id.action_NFCSimulationFragment_to_NFCCardSettingFragment, bundle);
    }

    /**
     * 观察ViewModel数据
     */
    public final void observeViewModel() {
        // Observing with the view lifecycle owner stops these callbacks, which use binding, when
        // the view is destroyed. onViewCreated registers them again for the next view.
        viewModel.getStateLiveData().observe(getViewLifecycleOwner(), this::handleState);
        viewModel.eventLiveData.observe(getViewLifecycleOwner(), this::onCardEvent);
    }


    public static boolean handleMessage(Message msg) {
        return true;
    }


    /**
     * Code 135 also starts the simulation once detection succeeds. Codes not listed leave the
     * screen unchanged.
     */
    private void handleState(Integer state) {
        JL_Log.d("TAG", "addObserve state :: " + state);
        switch (state) {
            case 129:
                showStep(stepPrepare);
                break;
            case 130:
                showStep(stepDetecting);
                break;
            case 135:
                showStep(stepSuccess);
                viewModel.startSimulation();
                break;
            case 131:
                showStep(stepMoveFast);
                break;
            case 132:
                showStep(stepEncryptionFailed);
                break;
            case 133:
                showStep(stepWriting);
                break;
        }
    }

    public final void showStep(int step) {
        Log.d("TAG", "updateView: step : " + step);
        // All three groups are hidden first so exactly one ends up visible. The detect group is
        // the default for prepare, detecting, success, move-fast and encryption-failed.
        binding.groupWriting.setVisibility(View.GONE);
        binding.groupDetect.setVisibility(View.GONE);
        binding.groupDone.setVisibility(View.GONE);

        Group group = binding.groupDetect;
        switch (step) {
            case stepWriting:
            case stepOverLimit:
                group = binding.groupWriting;
                break;
            case stepDone:
                group = binding.groupDone;
                break;
        }
        group.setVisibility(View.VISIBLE);

        // Only the done step hides the back button and locks the host's back. Every other step
        // unlocks it.
        binding.titleBar.btnBack.setVisibility(step == stepDone ? View.GONE : View.VISIBLE);

        if (requireActivity() instanceof NfcHostActivity) {
            ((NfcHostActivity) requireActivity()).setBackLocked(step == stepDone);
        }
        // Only five steps change texts, icon and button. Writing, done and over-limit change only
        // the visible group. Prepare sets the tag but leaves the button's visibility as it was.
        switch (step) {
            case stepPrepare:
                binding.tvStateTitle.setText(getString(R.string.prepare_read_card));
                binding.tvStateTips.setText(getString(R.string.card_close_phone));
                binding.ivNfcState.setImageResource(R.drawable.ic_nfc_read_prepare);
                binding.btnAction.setTag(step);
                break;
            case stepDetecting:
                binding.tvStateTitle.setText(R.string.detecting);
                binding.tvStateTips.setText(R.string.detecting_no_move_card);
                binding.ivNfcState.setImageResource(R.drawable.ic_nfc_reading);
                binding.btnAction.setVisibility(View.GONE);
                break;
            case stepSuccess:
                binding.tvStateTitle.setText(R.string.detect_success);
                binding.tvStateTips.setText("");
                binding.ivNfcState.setImageResource(R.drawable.ic_nfc_read_success);
                binding.btnAction.setVisibility(View.GONE);
                break;
            case stepEncryptionFailed:
                binding.tvStateTitle.setText(R.string.read_card_failed);
                binding.tvStateTips.setText(R.string.read_card_failed_encryption);
                binding.ivNfcState.setImageResource(R.drawable.ic_nfc_reading);
                binding.btnAction.setTag(step);
                binding.btnAction.setVisibility(View.VISIBLE);
                binding.btnAction.setText(R.string.analog_card_number);
                break;
            case stepMoveFast:
                binding.tvStateTitle.setText(R.string.read_card_failed);
                binding.tvStateTips.setText(R.string.card_move_fast);
                binding.ivNfcState.setImageResource(R.drawable.ic_nfc_reading);
                binding.btnAction.setTag(step);
                binding.btnAction.setVisibility(View.VISIBLE);
                binding.btnAction.setText(R.string.retry);
                break;
        }
    }

    /**
     * Confirming any tip closes the dialog and then leaves the screen.
     */
    private void onTipsConfirmed(View view, DialogFragment dialog) {
        dialog.dismiss();
        requireActivity().onBackPressed();
    }

    public final void startAutoScroll() {
        // Clearing pending posts first keeps repeated calls from stacking several scroll loops.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(autoSwitchTask, 10000);
    }

    /**
     * Detection start is requested first, then the button is hidden so it can't be pressed twice,
     * then the host is told.
     */
    public final void resetFlow() {
        viewModel.startDetect();
        binding.btnAction.setVisibility(View.GONE);
        notifyHostDone();
    }

    public final void stopHostFlow() {
        if (requireActivity() instanceof NfcHostActivity) {
            ((NfcHostActivity) requireActivity()).stopNfcFlow();
        }
    }

    /**
     * Builds a new list on each call. Its order must match the rb_1, rb_2 indicator ids.
     */
    public final List<Integer> getWaitImageList() {
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.ic_nfc_simulation_wait_1);
        images.add(R.drawable.ic_nfc_simulation_wait_2);
        return images;
    }
}
