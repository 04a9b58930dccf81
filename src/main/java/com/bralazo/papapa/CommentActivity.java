/*
 * Lets the user write a title and content and pick images for a comment. The images live in
 * picItems and are drawn in a grid by PicAdapter. picItems starts with a single REMOTE entry that
 * draws the upload icon, and picked images are added as LOCAL entries with a downscaled bitmap.
 * onActivityResult, on request code 1, inserts a picked image before that icon or replaces the
 * entry at selectedIndex. One click listener serves the back button, the upload text and every
 * delete icon. The back key goes through confirmExit, which asks through exitDialog before closing
 * when input exists.
 */
package com.bralazo.papapa;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.papapa.model.ShareImage;
import com.bralazo.papapa.model.ShareImage.ShareSource;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.view.NoScrollGridView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Map;

/**
 * 晒图评价
 */
public class CommentActivity extends BaseFragmentActivity {

    private ImageView backButton;
    private TextView uploadText;

    EditText titleEdit;
    EditText contentEdit;

    private NoScrollGridView picGrid;
    /**
     * Each entry's source gives its role: LOCAL for a picked image, REMOTE for the upload-icon
     * placeholder.
     */
    LinkedList<ShareImage> picItems;
    PicAdapter picAdapter;
    CommentDialog exitDialog;
    // 当前选中的图片位置
    int selectedIndex = -1;
    // 上传状态
    int uploadState = UploadState.IDLE;

    ImageUploadTask uploadTask;

    String proId;
    String roundId;
    String uid;

    private LinearLayout progressLayout;
    ProgressBar progressBar;

    /**
     * Groups the three upload states as int constants; uploadState holds one of them and
     * updateUploadState reads it.
     */
    final static class UploadState {

        public static final int IDLE = 1;
        public static final int UPLOADING = 2;
        public static final int DONE = 3;

        private static final int[] ALL = { IDLE, UPLOADING, DONE };

        protected UploadState() {
        }
    }

    /**
     * 重新调整图片大小，避免OOM
     */
    private Bitmap decodeSampledBitmap(Uri bitmapUri) {
        // Decodes in two passes: the first, with inJustDecodeBounds set, reads only width and
        // height; the second decodes pixels with a sample size. The stream is opened twice because
        // the first decode consumes it.
        ContentResolver resolver = getContentResolver();
        try {
            InputStream input = resolver.openInputStream(bitmapUri);
            // 第一次获取，设置为只获取图片宽高
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            int desiredSize = AppUtil.dpToPx(this, 100.0F);
            // 只取出图片宽高，不占内存
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            // 计算缩放比
            int inSampleSize = 1;
            // The longer side divided by the target, rounded up, gives the sample size. For
            // example, if 100 dp converts to 300 px, a 3000x4000 image gives ceil(4000 / 300) =
            // 14. An image smaller than the target gives 1, so it is not scaled.
            if (options.outHeight > options.outWidth) {
                inSampleSize = (int) Math.ceil((double) options.outHeight / desiredSize);
            } else {
                inSampleSize = (int) Math.ceil((double) options.outWidth / desiredSize);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory and
            // dropping alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            InputStream sampledInput = resolver.openInputStream(bitmapUri);
            Bitmap bitmap = BitmapFactory.decodeStream(sampledInput, null, options);
            sampledInput.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            // Failures return null; a missing file also shows a toast, and both callers check for
            // null before using the result.
            Toast.makeText(this, "图片不存在", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打包参数
     */
    public static String toJson(Map<String, String> map) {
        // The empty map returns early because the loop ends by turning the trailing comma into the
        // closing brace, which with no entries would overwrite the opening brace instead.
        if (map.isEmpty()) {
            return "{}";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('{');
            // Every value is written in quotes as text, so a map holding a=1 and b=2 yields
            // {"a":"1","b":"2"} in iteration order, and a null value becomes "null" in quotes.
            for (String key : map.keySet()) {
                Object value = map.get(key);
                sb.append('"');
                sb.append(key);
                sb.append('"');
                sb.append(':');
                sb.append('"');
                sb.append(value);
                sb.append('"');
                sb.append(',');
            }
            sb.setCharAt(sb.length() - 1, '}');
            return sb.toString();
        }
    }

    /**
     * 更新上传界面状态
     */
    final void updateUploadState() {
        // IDLE also resets the bar to 0. DONE changes no view, so the screen stays as the
        // UPLOADING branch left it.
        if (uploadState == UploadState.IDLE) {
            progressLayout.setVisibility(View.INVISIBLE);
            uploadText.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        } else if (uploadState == UploadState.UPLOADING) {
            progressLayout.setVisibility(View.VISIBLE);
            uploadText.setVisibility(View.INVISIBLE);
        } else if (uploadState == UploadState.DONE) {
        }
    }

    /**
     * 确认退出，如果已填写内容或选择了图片，弹出提示
     */
    final void confirmExit() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        // More than one entry means at least one picked image exists, because the list starts with
        // the upload icon alone.
        if (!AppUtil.isBlank(title) || !AppUtil.isBlank(content) || picItems.size() > 1) {
            exitDialog.show();
        } else {
            finish();
        }
    }

    /**
     * 列表中是否还有上传icon
     */
    static boolean hasUploadIcon(CommentActivity activity) {
        // Returns true when a REMOTE placeholder is still in the list, meaning the grid still
        // shows the upload icon.
        for (ShareImage item : activity.picItems) {
            if (item.source == ShareSource.REMOTE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built with the activity, so the listener exists before init hands it to the back button and
     * upload text, and before getView gives it to each delete icon.
     */
    private View.OnClickListener clickListener = new CommentClickListener(this);

    /**
     * 上传图片GridView的Adapter
     * 
     */
    final class PicAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // The null check covers calls that arrive before init creates the list.
            return (picItems == null) ? 0 : picItems.size();
        }

        @Override
        public final Object getItem(int position) {
            return picItems.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView, so nothing from
            // another position carries over.
            convertView = LayoutInflater.from(CommentActivity.this)
                    .inflate(R.layout.upload_grid_item, null);

            ImageView pic = (ImageView) convertView.findViewById(R.id.iv_pic);

            ImageView delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            delete.setImageResource(R.drawable.ic_delete_comment_pic);
            // The position stored as the tag lets the shared click listener tell which image's
            // delete icon was pressed.
            delete.setTag(position);
            delete.setOnClickListener(clickListener);

            ShareImage item = picItems.get(position);
            if (item.source == ShareSource.LOCAL) {
                // 加载本地图片
                Bitmap bitmap = item.bitmap;
                // Entries added in onActivityResult carry the bitmap decoded there. Without one,
                // the image is decoded from its uri on each call and not stored back.
                if (bitmap != null) {
                    pic.setImageBitmap(bitmap);
                } else {
                    Bitmap tmpBitmap = decodeSampledBitmap(item.uri);
                    if (tmpBitmap != null) {
                        pic.setImageBitmap(tmpBitmap);
                    }
                }
                delete.setVisibility(View.VISIBLE);
            } else if (item.source == ShareSource.REMOTE) {
                // The placeholder shows the upload icon and never gets a delete icon.
                pic.setImageResource(R.drawable.ic_upload);
                delete.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public final void init() {
        setContentView(R.layout.layout_comment_activity);
        Intent intent = getIntent();
        proId = intent.getStringExtra("pro_id");
        roundId = intent.getStringExtra("round_id");
        uid = intent.getStringExtra("uid");

        // 初始化页面
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);

        picGrid = (NoScrollGridView) findViewById(R.id.gv_container);
        picItems = new LinkedList<ShareImage>(); // 默认情况
        // The upload-icon placeholder has no uri and no bitmap.
        picItems.add(new ShareImage(null, ShareSource.REMOTE, null));
        uploadText = (TextView) findViewById(R.id.tv_upload);
        uploadText.setOnClickListener(clickListener);
        picAdapter = new PicAdapter();
        picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new CommentItemClickListener(this));

        // 进度条布局
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_upload);

        // 初始化状态
        uploadState = UploadState.IDLE;
        // updateUploadState runs only after progressLayout and progressBar have been found, since
        // it touches both.
        exitDialog = new CommentDialog(this, new CommentDialogHandler(this));
        updateUploadState();
    }

    @Override
    public final void onMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, a null uri or a failed decode leaves picItems unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    // 调整图片大小
                    Bitmap tmpBitmap = decodeSampledBitmap(uri);

                    if (tmpBitmap != null) {
                        ShareImage shareImage = new ShareImage(uri, ShareSource.LOCAL,
                                tmpBitmap);
                        // With selectedIndex at -1 the decoded image is dropped, though the grid
                        // is still notified.
                        if (selectedIndex != -1) {
                            // 获取被选中图片的信息
                            ShareImage selectedItem = picItems.get(selectedIndex);
                            if (selectedItem.source == ShareSource.REMOTE) {
                                // 选中的是上传icon，在其前面插入图片
                                int position = picItems.size() - 1;
                                picItems.add(position, shareImage);
                                if (selectedIndex == 5) {
                                    // 移除上传Icon
                                    picItems.remove(picItems.size() - 1);
                                }
                            } else if (selectedItem.source == ShareSource.LOCAL) {
                                // 替换当前原有图片
                                picItems.remove(selectedIndex);
                                picItems.add(selectedIndex, shareImage);
                            }
                        }
                        picAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always consumes the key: it closes an open exitDialog, otherwise it hands over to
        // confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
                return true;
            } else {
                confirmExit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
