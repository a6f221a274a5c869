// Stand-in for the app's Parse backend: the npm package parse-server on a local PostgreSQL,
// listening on 127.0.0.1 only. Its address, application id and client key are the app's own
// settings (src/main/res/values/settings.xml). Sign-ins with "facebook" and "twitter" (Digits)
// go to stand-in auth modules, since those services can't be reached here. Started by
// scripts/backend.sh, which passes DATABASE_URI and runs it inside the backend's data folder.
const path = require('path');
const fs = require('fs');
const crypto = require('crypto');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const settingsXml = fs.readFileSync(path.join(__dirname, '../../src/main/res/values/settings.xml'), 'utf8');
const setting = name => settingsXml.match(new RegExp(`name="${name}"[^>]*>([^<]*)<`))[1];
const serverURL = setting('parse_server_url').replace(/\/$/, '');
const { port, pathname } = new URL(serverURL);

// Accepts the account id it is given, as the real provider would after checking its token.
const standInAuth = {
  module: {
    validateAuthData: async authData => {
      if (typeof authData.id !== 'string' || authData.id.length === 0) {
        throw new Error('authData.id is missing');
      }
    },
    validateAppId: async () => {},
    validateOptions: () => {},
  },
  oauth2: true,
};

// The app's array columns. PostgreSQL answers an array query ($all, $in, $ne) only on a column it
// knows to be an array, where MongoDB answers on any; so they are declared before the app's first
// query, as in a database the app has been running on.
const ARRAY_COLUMNS = { _User: ['mySocialNetworks'], conversations: ['members'], messages: ['readersIDs'] };

async function declareArrayColumns() {
  const known = await Parse.Schema.all();
  for (const [className, columns] of Object.entries(ARRAY_COLUMNS)) {
    const existing = known.find(schema => schema.className === className);
    const missing = columns.filter(column => !existing || !existing.fields[column]);
    if (missing.length > 0) {
      const schema = new Parse.Schema(className);
      missing.forEach(column => schema.addArray(column));
      await (existing ? schema.update() : schema.save());
    }
  }
}

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI,
    appId: setting('parse_app_id'),
    clientKey: setting('parse_client_key'),
    masterKey: crypto.randomBytes(24).toString('hex'),
    serverURL,
    publicServerURL: serverURL,
    cloud: path.join(__dirname, 'cloud/main.js'),
    allowClientClassCreation: true,
    enforcePrivateUsers: false,
    fileUpload: { enableForAuthenticatedUser: true, enableForPublic: true },
    filesAdapter: new FSFilesAdapter(),
    auth: { facebook: standInAuth, twitter: standInAuth },
  });
  await server.start();
  const app = express();
  app.use(pathname, server.app);
  await new Promise(resolve => app.listen(Number(port), '127.0.0.1', resolve));
  await declareArrayColumns();
  console.log(`parse-server on ${serverURL}`);
}

main().catch(error => {
  console.error(error);
  process.exit(1);
});
