package com.ol.alquran.terbaru;

final class Audio162550$16 implements ResultListener.TrackLoadListener
{
	final /* synthetic */ Audio162550 this$0;
    final /* synthetic */ AudioItem val$item;

    Audio162550$16(final Audio162550 this$0, final AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }

    @Override
    public void onTrackLoaded(final TrackResult urlResult) {
        Audio162550.access$3100(this.this$0, this.val$item, urlResult);
    }

    @Override
    public void onError(final String s, final int n) {
        switch (n) {
            case -3:
	        case -1:
		        this.this$0.errorMessage = s;
		        break;
            default:
                break;
        }
    }
}
