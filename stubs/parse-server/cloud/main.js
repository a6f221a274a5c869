// Cloud code of the backend stand-in (stubs/parse-server), written from the app's calls.

const FIRST_SID = 1000;

// Gives the calling user the next free SID and returns its "sid" row (mySid, sidOwner); a user
// who already has one gets that row back.
Parse.Cloud.define('sidAllocAfterFBlogin', async request => {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Sign in first');
  }
  const owner = Parse.User.createWithoutData(request.user.id);
  const own = await new Parse.Query('sid').equalTo('sidOwner', owner).first({ useMasterKey: true });
  if (own) {
    return own;
  }
  const last = await new Parse.Query('sid').descending('mySid').first({ useMasterKey: true });
  const sid = new Parse.Object('sid');
  sid.set('mySid', last ? last.get('mySid') + 1 : FIRST_SID);
  // a bare pointer: the caller's user record, session token included, is not sent back
  sid.set('sidOwner', owner);
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  sid.setACL(acl);
  return sid.save(null, { useMasterKey: true });
});

// Push service stand-in: no push is sent from here; the request is reported back.
Parse.Cloud.define('sendPushToUser', async request => {
  const { toUserObjId, message } = request.params;
  console.log(`push to ${toUserObjId}: ${message}`);
  return { toUserObjId, message, sent: false };
});

// On MongoDB, $ne on an array column also matches rows where the column is missing (messages
// nobody has read yet); PostgreSQL leaves those out. Ask for both.
Parse.Cloud.beforeFind('messages', request => {
  const where = request.query._where;
  if (where.readersIDs && Object.prototype.hasOwnProperty.call(where.readersIDs, '$ne')) {
    const notRead = where.readersIDs;
    delete where.readersIDs;
    where.$or = [{ readersIDs: notRead }, { readersIDs: { $exists: false } }];
  }
  return request.query;
});
