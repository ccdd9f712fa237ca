package app.inbox.ui;

import b.i.a.y;

import java.util.ArrayList;
import java.util.List;

/**
 * fragments and titles are parallel lists: index i of one pairs with index i of the other.
 */
public class TitledFragmentAdapter extends y{

    private final List<b.i.a.g_2> fragments = new ArrayList<b.i.a.g_2>();
    private final List<String> titles = new ArrayList<String>();

    public TitledFragmentAdapter(b.i.a.n fm) {
        super(fm);
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }

    /**
     * Adds to both lists together so the pairing stays aligned.
     */
    public void addFragment(b.i.a.g_2 fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public b.i.a.g_2 c(int position) {
        return fragments.get(position);
    }
}
