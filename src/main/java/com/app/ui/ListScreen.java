package com.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.meteoroid.core.UiManager;

/**
 * ListScreen class.
 */
public class ListScreen extends Screen implements AdapterView.OnItemClickListener, Choice {
    /**
     * The default select command, shared by all lists; setSelectCommand replaces it for one list
     * only.
     */
    public static final Command selectCommand = new Command("", 1, 0);
    private Command listSelectCommand;
    private List<String> strings;
    private List<Image> images;
    private ListView listView;
    private LinearLayout linearLayout;
    private ArrayAdapter<String> stringAdapter;
    private ArrayAdapter<Image> imageAdapter;
    private int choiceType;
    private int selectedIndex;

    public ListScreen(String title, int choiceType) {
        this(title, choiceType, null, null);
    }

    /**
     * choiceType 1 is single choice, 2 multiple and 3 implicit; any other value makes
     * getChoiceMode throw IllegalArgumentException in this constructor.
     */
    public ListScreen(String title, int choiceType, String[] stringElements, Image[] imageElements) {
        super(title);
        this.choiceType = choiceType;

        if (stringElements == null) {
            stringElements = new String[0];
        }
        if (imageElements == null) {
            imageElements = new Image[0];
        }

        listSelectCommand = selectCommand;

        final Activity activity = UiManager.getActivity();

        // Init the data array.
        strings = new ArrayList<String>();
        strings.addAll(Arrays.asList(stringElements));
        images = new ArrayList<Image>();
        images.addAll(Arrays.asList(imageElements));
        while (images.size() < strings.size()) images.add(null);

        stringAdapter = new ArrayAdapter<String>(activity, getListLayoutResource(choiceType), strings);
        stringAdapter.setNotifyOnChange(true);
        // Only stringAdapter is attached to the ListView. imageAdapter is kept at the same indices
        // so getImage can look images up, and it does not notify on change.
        imageAdapter = new ArrayAdapter<Image>(activity, getListLayoutResource(choiceType), images);

        // Create the ListView.
        listView = new ListView(activity);
        listView.setAdapter(stringAdapter);
        listView.setBackgroundColor(Color.BLACK);
        listView.setChoiceMode(getChoiceMode(choiceType));
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of BACK is consumed; other keys and the key-up go on to the
                // default handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Consume the back key.
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(this);

        // Create layout.
        linearLayout = new LinearLayout(UiManager.getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(listView);
    }

    @Override
    public int append(final String stringPart, final Image imagePart) {
        // Adapters backing a ListView are changed on the UI thread, so the add is posted and
        // size() may not reflect it yet when this method returns.
        UiManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (stringPart != null) {
                    stringAdapter.add(stringPart);
                }
                if (stringPart != null) {
                    imageAdapter.add(imagePart);
                }
            }
        });
        // Read before the posted add runs: with 3 elements this returns 3, the new element's index.
        return stringAdapter.getCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only implicit lists record the clicked position and fire their select command, when a
        // command listener is set.
        if (choiceType == 3) {
            selectedIndex = position;
            if (getCommandListener() != null) getCommandListener().commandAction(listSelectCommand, this);
        }
    }

    /**
     * Writes the checked states of the elements into the given array.
     *
     * @param selectedArray the array in which the logical states of the elements of this choice will be written
     * @return the number of selected elements
     * @throws IllegalArgumentException - if the array is shorter than the size() of this choice; no elements will have been changed
     */
    @Override
    public int getSelectedFlags(boolean[] selectedArray) {
        // An array shorter than the list is rejected; entries past the list are set to false.
        if (selectedArray.length < stringAdapter.getCount()) {
            throw new IllegalArgumentException();
        }
        int selected = 0;
        for (int i = 0; i < selectedArray.length; i++) {
            selectedArray[i] = listView.isItemChecked(i);
            if (selectedArray[i]) selected++;
        }
        return selected;
    }

    /**
     * Sets the checked states of the elements from the given array.
     */
    @Override
    public void setSelectedFlags(final boolean[] selectedArray) {
        if (selectedArray.length < stringAdapter.getCount()) {
            throw new IllegalArgumentException();
        }
        // The size check above runs at call time, while the checks are applied later on the UI
        // thread.
        UiManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < Math.min(selectedArray.length, stringAdapter.getCount()); i++) {
                    listView.setItemChecked(i, selectedArray[i]);
                }
            }
        });
    }

    public void setSelectCommand(Command command) {
        listSelectCommand = command;
    }

    @Override
    public void delete(final int elementNum) {
        UiManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Removed by index from the lists behind the adapters: remove(item) would drop the
                // first equal item, an earlier duplicate string or null image.
                strings.remove(elementNum);
                images.remove(elementNum);
                stringAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setSelected(final int elementNum, final boolean selected) {
        UiManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listView.setItemChecked(elementNum, selected);
            }
        });
    }        

    @Override
    public void deleteAll() {
        UiManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                stringAdapter.clear();
                imageAdapter.clear();
            }
        });
    }

    /**
     * Returns the index of the selected element, or -1 if none is selected or the list allows multiple selection.
     */
    @Override
    public int getSelectedIndex() {
        // Multiple choice always gives -1. An implicit list returns the last clicked position,
        // which is 0 before any click; other lists return the first checked row.
        if (choiceType == 2) {
            return -1;
        }
        if (choiceType == 3) {
            return selectedIndex;
        }
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int size() {
        return stringAdapter.getCount();
    }

    @Override
    public void insert(final int elementNum, final String stringPart, final Image imagePart) {
        UiManager.getHandler().post(new Runnable() {
            public void run() {
                stringAdapter.insert(stringPart, elementNum);
                imageAdapter.insert(imagePart, elementNum);
            }
        });
    }

    @Override
    public int getDisplayableType() {
        return 3;
    }

    @Override
    public LinearLayout getView() {
        return linearLayout;
    }

    @Override
    public String getString(int elementNum) {
        return stringAdapter.getItem(elementNum);
    }

    @Override
    public void set(final int elementNum, final String stringPart, final Image imagePart) {
        UiManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // insert and delete each post again, so the insert runs first. The old element has
                // then moved to elementNum + 1, which is the index deleted.
                insert(elementNum, stringPart, imagePart);
                delete(elementNum + 1);
            }
        });
    }

    @Override
    public boolean isSelected(int elementNum) {
        // In an implicit list the stored click position counts as selected even though the
        // ListView checks nothing.
        if (choiceType == 3 && elementNum == selectedIndex) {
            return true;
        }
        return listView.isItemChecked(elementNum);
    }

    @Override
    public Image getImage(int elementNum) {
        return imageAdapter.getItem(elementNum);
    }

    @Override
    public Font getFont(int elementNum) {
        return Font.getDefaultFont();
    }

    @Override
    public void setSelectedIndex(int elementNum) {
    }

    @Override
    public void setFont(int elementNum, Font font) {
    }

    @Override
    public int getFitPolicy() {
        return 0;
    }

    @Override
    public void onShown() {
        super.onShown();
        UiManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Command views are attached while the screen is shown and detached in onHide,
                // both on the UI thread.
                for (Command command : getCommands()) {
                    Log.d("Screen", "Add command "+ command.getLabel());
                    getView().addView(command.getView());
                }
                getView().requestLayout();
            }
        });
    }

    @Override
    public void onHide() {
        super.onHide();
        UiManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = getView();
                for (Command command : getCommands()) {
                    Log.d("Screen", "Remove command "+ command.getLabel());
                    layout.removeView(command.getView());
                }
                layout.requestLayout();
            }
        });
    }

    private int getListLayoutResource(int listType) {
        // Type 3 and any other value use the plain row layout without a check mark.
        int listLayoutResource = android.R.layout.simple_list_item_1;
        switch (listType) {
            case 1:
                listLayoutResource = android.R.layout.simple_list_item_single_choice;
                break;
            case 2:
                listLayoutResource = android.R.layout.simple_list_item_multiple_choice;
                break;
        }
        return listLayoutResource;
    }

    private int getChoiceMode(int listType) {
        int choiceMode;
        switch (listType) {
            case 3:
                choiceMode = ListView.CHOICE_MODE_NONE;
                break;
            case 2:
                choiceMode = ListView.CHOICE_MODE_MULTIPLE;
                break;
            case 1:
                choiceMode = ListView.CHOICE_MODE_SINGLE;
                break;
            default:
                throw new IllegalArgumentException("Invalid listType.");
        }
        return choiceMode;
    }

}
