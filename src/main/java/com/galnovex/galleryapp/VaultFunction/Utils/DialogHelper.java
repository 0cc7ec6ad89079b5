/*
 * Gathers the vault's dialog fragments, each built on plainDialog, which gives a title-less window
 * over the given layout. SecurityAnswerChange shows the saved security question and hands off to
 * SecurityQueActivity. DeleteDialog and RememberDialog dismiss first and then call an optional
 * listener. FolderListDialog lists the hidden albums and lets the user make a new one. It then
 * moves the chosen paths into the picked album on a background task and returns to
 * VaultHomeActivity. Its chosen row lives in the static
 * HideFolderDialogAdapter.selected_FolderPostion, which the adapter shares, so that value is reset
 * every time the dialog is built.
 */
package com.galnovex.galleryapp.VaultFunction.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Activity.AddHideItemActivity;
import com.galnovex.galleryapp.VaultFunction.Activity.SecurityQueActivity;
import com.galnovex.galleryapp.VaultFunction.Activity.VaultHomeActivity;
import com.galnovex.galleryapp.VaultFunction.Adapter.HideFolderAdapter;
import com.galnovex.galleryapp.VaultFunction.Adapter.HideFolderDialogAdapter;
import com.galnovex.galleryapp.VaultFunction.Dialog.NewFolder;
import com.galnovex.galleryapp.VaultFunction.Interface.OnItemClickListener;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.HideMediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The vault's small dialogs. Each one dismisses itself.
 */
public class DialogHelper {

    private static Dialog plainDialog(Activity activity, int layout) {
        Dialog dialog = new Dialog(activity);
        // FEATURE_NO_TITLE, then a transparent window so only the layout's background shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view is set after requestWindowFeature, because Dialog rejects feature
        // requests once content has been added.
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Forgot PIN: names the stored question and leads to SecurityQueActivity, which shows the PIN
     * once the question is answered.
     */
    public static class SecurityAnswerChange extends DialogFragment {

        /**
         * The fragment manager needs this no-argument constructor to recreate the dialog after a
         * configuration change.
         */
        public SecurityAnswerChange() {
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = plainDialog(getActivity(), R.layout.v_dialog_security_answer);
            // The stored index of the chosen question in the list returned by
            // SecurityQueActivity.getQuestionList.
            int position = new SharePrferenceHelper(getActivity()).getIntPreference("securityquestionposition");
            List<String> questions = SecurityQueActivity.getQuestionList(getActivity());
            // Only positions 1 to size-1 are shown. A 0 or out-of-range value leaves the layout's
            // own text in place.
            if (position > 0 && position < questions.size()) {
                ((TextView) dialog.findViewById(R.id.mTxt_Question)).setText(questions.get(position));
            }
            dialog.findViewById(R.id.mBtn_Ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SecurityQueActivity.class);
                    intent.putExtra("changePassword", true);
                    startActivity(intent);
                    // Dismissed after startActivity, so the dialog closes while the question
                    // screen opens.
                    dismiss();
                }
            });
            dialog.findViewById(R.id.mBtn_Cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return dialog;
        }
    }

    @SuppressLint("ValidFragment")
    public static class DeleteDialog extends DialogFragment {

        public interface OnDeleteListener {
            void onDeleteClick();
        }

        /**
         * Set only by the one-argument constructor, so it is null in an instance the system
         * rebuilt through the empty one.
         */
        private OnDeleteListener listener;

        public DeleteDialog() {
        }

        @SuppressLint("ValidFragment")
        public DeleteDialog(OnDeleteListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = plainDialog(getActivity(), R.layout.v_dialog_delete);
            dialog.findViewById(R.id.mBtn_Ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first closes the dialog before the listener's work starts.
                    dismiss();
                    // A null listener happens when the fragment was recreated; OK then only
                    // dismisses.
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                }
            });
            dialog.findViewById(R.id.mBtn_Cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return dialog;
        }
    }

    /**
     * Reminder shown before the first hide; OK goes on to the picker.
     */
    @SuppressLint("ValidFragment")
    public static class RememberDialog extends DialogFragment {

        public interface OnClickListener {
            void onClick();
        }

        private OnClickListener listener;

        public RememberDialog() {
        }

        @SuppressLint("ValidFragment")
        public RememberDialog(OnClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = plainDialog(getActivity(), R.layout.v_dialog_remember);
            dialog.findViewById(R.id.mBtn_Ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Same null rule as in DeleteDialog: without a listener, OK just closes the
                    // reminder.
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
            return dialog;
        }
    }

    /**
     * Picks (or creates) the album to hide the chosen media into, then moves them there. From R
     * the user's write consent is asked first through AddHideItemActivity.
     */
    public static class FolderListDialog extends DialogFragment implements OnItemClickListener {

        private ArrayList<Long> idList;
        private ArrayList<String> pathList;
        /**
         * Starts as an empty list, so the adapter has data before loadAlbums replaces it with the
         * real albums.
         */
        private ArrayList<HideMediaModel> albums = new ArrayList<>();
        private HideFolderDialogAdapter adapter;

        public FolderListDialog() {
        }

        /**
         * The lists travel in the arguments, so they survive recreation. The ids go in as
         * Serializable because Bundle has no Long list putter.
         */
        public static FolderListDialog newInstance(ArrayList<Long> ids, ArrayList<String> paths) {
            FolderListDialog dialog = new FolderListDialog();
            Bundle args = new Bundle();
            args.putSerializable(Constants.IDLIST, ids);
            args.putStringArrayList(Constants.PATHLIST, paths);
            dialog.setArguments(args);
            return dialog;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read back from the arguments on every creation, including after recreation.
            idList = (ArrayList<Long>) getArguments().getSerializable(Constants.IDLIST);
            pathList = getArguments().getStringArrayList(Constants.PATHLIST);
            Dialog dialog = plainDialog(getActivity(), R.layout.v_dialog_folder_list);
            RecyclerView list = dialog.findViewById(R.id.mRv_FolderList);
            adapter = new HideFolderDialogAdapter(getActivity(), albums, this);
            list.setAdapter(adapter);
            // -1: nothing chosen yet (0 is the create entry).
            HideFolderDialogAdapter.selected_FolderPostion = -1;
            // Runs after the adapter exists, because loadAlbums hands it the new list.
            loadAlbums(null);
            dialog.findViewById(R.id.mBtn_Ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = HideFolderDialogAdapter.selected_FolderPostion;
                    // With three albums, only positions 1 and 2 pass; 0, -1 and an index left over
                    // from a longer list show the toast.
                    if (position < 1 || position >= albums.size()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.v_select_folder_first), Toast.LENGTH_SHORT).show();
                    } else {
                        hideInto(albums.get(position).getFileName());
                    }
                }
            });
            dialog.findViewById(R.id.mBtn_Cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return dialog;
        }

        /**
         * Reloads the albums; selectName, when given, becomes the chosen one.
         */
        private void loadAlbums(String selectName) {
            Activity activity = getActivity();
            // albums is replaced, not cleared, and the same new list is given to the adapter so
            // both refer to it.
            albums = Utils.readParentDirectoryFiles(Utils.getFromSdcard(activity,
                    Global.getHiddenFolder(activity), Global.getDocumentPath(activity)));
            adapter.setFileList(albums);
            // A null name skips the loop and keeps the current selection. Starting at 1 skips the
            // create row, and if two albums share the name the last one wins.
            for (int i = 1; selectName != null && i < albums.size(); i++) {
                if (selectName.equals(albums.get(i).getFileName())) {
                    HideFolderDialogAdapter.selected_FolderPostion = i;
                }
            }
            // Called after the selection is updated, so the highlight redraws along with the new
            // rows.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void OnClick(int position, boolean isNewSelectionNeeded) {
            if (position == 0) {
                new NewFolder(new NewFolder.OnClickListener() {
                    @Override
                    public void Create_Btn(View view, Dialog dialog, String foldername) {
                        // After the folder is made under the hidden root, the reload selects it by
                        // name, so OK can use it at once.
                        new File(Global.getHiddenFolder(getActivity()), foldername).mkdirs();
                        loadAlbums(foldername);
                        dialog.dismiss();
                    }

                    @Override
                    public void Cancel_Btn(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getParentFragmentManager(), "");
            } else {
                // Only the old and new rows are rebound; for example, moving from 2 to 4 redraws
                // rows 2 and 4. An old value of -1 is skipped.
                int old = HideFolderDialogAdapter.selected_FolderPostion;
                HideFolderDialogAdapter.selected_FolderPostion = position;
                if (old >= 0) {
                    adapter.notifyItemChanged(old);
                }
                adapter.notifyItemChanged(position);
            }
        }

        @Override
        public void OnLongClick(int position) {
        }

        private void hideInto(String albumName) {
            final File destination = new File(Global.getHiddenFolder(getActivity()), albumName);
            // On R and later the move waits for the consent request made through
            // AddHideItemActivity. onModifyFail does nothing, so the dialog stays open with
            // nothing moved. Older versions move at once.
            if (Global.isVersionR()) {
                AddHideItemActivity.getInstance().moveThisAlbums(new FileUpdateListner() {
                    @Override
                    public void onModifyFail() {
                    }

                    @Override
                    public void onModifySuccess() {
                        new MoveTask(destination).execute();
                    }
                }, idList);
            } else {
                new MoveTask(destination).execute();
            }
        }

        private class MoveTask extends AsyncTask<Void, Void, Void> {
            private final File destination;
            /**
             * Captured when the task is built, so onPostExecute still has the activity after the
             * dialog has been dismissed.
             */
            private final Activity activity = getActivity();
            private final ProgressDialog progress = new ProgressDialog(activity);

            MoveTask(File destination) {
                this.destination = destination;
            }

            @Override
            protected void onPreExecute() {
                progress.setMessage("Please Wait..");
                progress.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread; the progress dialog stays up until onPostExecute.
                Utils.moveFiles(pathList, destination, activity);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                Toast.makeText(activity, activity.getResources().getString(R.string.v_delete_refresh), Toast.LENGTH_SHORT).show();
                // Resets the static selection list that HideFolderAdapter shares.
                HideFolderAdapter.selectionPosition = new ArrayList<>();
                // Allows state loss because the task may end after the activity has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                Intent intent = new Intent(activity, VaultHomeActivity.class);
                // CLEAR_TOP removes any activities above an existing VaultHomeActivity so it comes
                // to the front; this activity is then finished as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
